/*
 * Shows the signed-in user's enterprise colleagues as an alphabetical list, grouped by first
 * letter and backed by a pinyin index. After the view is created, loadContacts fetches the
 * colleagues over HTTP using login data from SharedPreferences, derives pinyin fields from each
 * nickname, sorts and groups the list, and hands the groups plus a flattened header/child position
 * list to GroupedListAdapter. A local broadcast receiver registered in onCreate reloads the list
 * on REFRESH and rebuilds the adapter from a subset of the list on FILTER_CONTACTS. onDestroy
 * cancels pending requests and unregisters the receiver.
 */
package cn.daldano.mobileplatform.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.foundation.secondary.ContactDetailActivity
import cn.daldano.mobileplatform.adapter.GroupedListAdapter
import cn.daldano.mobileplatform.model.UserGroup
import cn.daldano.mobileplatform.model.v3.User
import cn.daldano.mobileplatform.util.Cn2Spell
import cn.daldano.mobileplatform.util.UserComparator
import com.evlerex.mobile.common.model.V3Response as MResponse

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.turingtechnologies.materialscrollbar.AlphabetIndicator
import com.turingtechnologies.materialscrollbar.DragScrollBar

import java.io.Serializable
import java.util.Collections
import java.util.Locale

class ContactFragment : Fragment() {
    private var activity: AppCompatActivity? = null
    /**
     * Kept so onDestroy can unregister contactsReceiver from the same manager it was registered
     * with.
     */
    private var broadcastManager: LocalBroadcastManager? = null
    private var contactsReceiver: BroadcastReceiver? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Full sorted colleague list from the last successful load; filterContacts searches it and
     * does nothing while it is null.
     */
    var contacts: List<User>? = null
    /**
     * Built in onCreateView and passed to the request callback of every load.
     */
    private var loadingDialog: MaterialDialog? = null
    private fun loadContacts() {
        val user = context!!.getSharedPreferences("login", Context.MODE_PRIVATE).getString("user", "")
        // The enterprise id key is the stored user name with "enterpriseId" appended, so it
        // depends on the user entry read just before.
        val enterpriseId = context!!.getSharedPreferences("login", Context.MODE_PRIVATE).getString(user + "enterpriseId", "")
        // Asks for one page of up to 10000 colleagues; the request is tagged with this fragment so
        // onDestroy can cancel it through OkGo.cancelTag.
        OkGo.get<MResponse<List<User>>>("https://www.platform.example/desktop/token/api/person/getcolleagues" + "?" +
                "bgId=" + enterpriseId + "&" + "pageSize=10000&pageIndex=1")
                .tag(this)
                .headers("Authorization", context!!.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", ""))
                .headers("Accept", "application/json")
                .execute(object : TzJsonCallback<MResponse<List<User>>>(context!!, object : TypeReference<MResponse<List<User>>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<MResponse<List<User>>>?) {
                        super.onSuccess(response)
                        // The body and returnObject must both be present here; the list is cast to
                        // mutable so it can be sorted in place and kept as contacts.
                        val data = response?.body()!!.returnObject
                        contacts = data as MutableList<User>
                        // Indicator (first letter), full pinyin and initials come from the
                        // nickname; the indicator becomes the group key, and pinyin and initials
                        // are what filterContacts searches.
                        contacts!!.indices.forEach {
                            contacts!![it].indicator = Cn2Spell.getPinYinFirstLetter(contacts!![it].nickname)
                            contacts!![it].pinyin = Cn2Spell.getPinYin(contacts!![it].nickname)
                            contacts!![it].abbr = Cn2Spell.getPinYinHeadChar(contacts!![it].nickname)
                        }
                        Collections.sort(contacts, UserComparator())
                        // mutableMapOf keeps insertion order, and the contacts are already sorted,
                        // so the groups come out in the order of each group's first contact.
                        val mapIndex: MutableMap<String, MutableList<User>> = mutableMapOf()
                        contacts!!.indices.forEach {
                            val key = (contacts!![it].indicator!!)
                            if (!mapIndex.containsKey(key)) {
                                val contactList: MutableList<User> = mutableListOf()
                                contactList.add(contacts!![it])
                                mapIndex[key] = contactList
                            } else {
                                mapIndex[key]!!.add(contacts!![it])
                            }
                        }
                        val users: MutableList<UserGroup> = mutableListOf()
                        val mKeys: List<String> = mapIndex.keys.toList()
                        mKeys.indices.forEach {
                            users.add(UserGroup("${mKeys[it]}", "${mKeys[it]}", mapIndex[mKeys[it]]!!))
                        }
                        // Flattened header and child entries with their list and section positions
                        val usersChild: MutableList<User> = mutableListOf()
                        // childCount is the next flat list index, sectionCount the index of the
                        // current group's header, and nextSectionCount the previous header's
                        // index, with -1 before the first group.
                        var childCount = 0
                        var sectionCount = 0
                        var nextSectionCount = -1
                        mKeys.indices.forEach {
                            (User()).apply {
                                indicator = mKeys[it]
                                sectionPosition = sectionCount
                                listPosition = childCount; childCount++
                            }.also { usersChild.add(it) }
                            // Writes this header's index into the previous header, so each header
                            // except the last points to the header that follows it.
                            if (nextSectionCount > -1) {
                                usersChild[nextSectionCount].nextSectionPosition = sectionCount
                            }
                            mapIndex[mKeys[it]]!!.indices.forEach { n ->
                                (User()).apply {
                                    indicator = mKeys[it]
                                    sectionPosition = sectionCount
                                    listPosition = childCount
                                    // Inside this lambda it is the group index, not the child
                                    // index n, so subtracting the it + 1 headers placed so far
                                    // gives the contact's index in the sorted list. For example,
                                    // with group A of 2 and group B of 1, A's header sits at 0,
                                    // its children at 1 and 2 (original 0 and 1), B's header at 3,
                                    // and B's child at 4 with original 4 - 1 - 1 = 2.
                                    originalPosition = childCount - it - 1
                                    childCount++
                                }.also { usersChild.add(it) }
                            }
                            nextSectionCount = sectionCount
                            sectionCount = childCount
                        }
                        val adapter = GroupedListAdapter(this@ContactFragment.context, users, usersChild)
                        // Group and child positions are mapped back into users, so the detail
                        // screen receives the contact held in that group rather than a flattened
                        // position entry.
                        adapter.setOnChildClickListener { _, _, groupPosition, childPosition ->
                            val clickedContact = users[groupPosition].children[childPosition]
                            val clickedIntent = Intent(this@ContactFragment.context, ContactDetailActivity::class.java)
                            clickedIntent.putExtra("contact", clickedContact as Serializable)
                            this@ContactFragment.startActivity(clickedIntent)
                        }
                        // Replaces any previous adapter; this does nothing if the view was never
                        // created.
                        recyclerView?.adapter = adapter
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view exists, so a REFRESH can start a load before onCreateView has built
        // the loading dialog.
        registerCloseRefresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain contact_recycler_view and contact_drag_scroll_bar, which are
        // cast directly to their types below.
        val view = inflater.inflate(R.layout.fragment_contact, container, false)
        recyclerView = view.findViewById<View>(R.id.contact_recycler_view) as RecyclerView
        recyclerView?.run {
            layoutManager = LinearLayoutManager(this@ContactFragment.context, RecyclerView.VERTICAL, false)
        }
        (view.findViewById<View>(R.id.contact_drag_scroll_bar) as DragScrollBar).run {
            setIndicator(AlphabetIndicator(this@ContactFragment.context), true)
        }
        // Must exist before onViewCreated starts the first load, because loadContacts passes it as
        // it stands.
        loadingDialog = MaterialDialog.Builder(context!!)
            .customView(R.layout.loading_nougat, false)
            .build()
        // The dialog cannot be dismissed with Back or by touching outside it.
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadContacts()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Other hosts leave activity null.
        if (context is AppCompatActivity) {
            activity = context
        }
    }

    override fun onDestroy() {
        // Cancels the tagged contact request, then detaches the receiver so later broadcasts no
        // longer reach this fragment.
        OkGo.getInstance().cancelTag(this)
        contactsReceiver?.let { broadcastManager?.unregisterReceiver(it) }
        contactsReceiver = null
        super.onDestroy()
    }

    private fun registerCloseRefresh() {
        // getActivity()!! requires the host to be attached, which is the case during onCreate.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity()!!)
        val intentFilter = IntentFilter()
        intentFilter.addAction("FILTER_CONTACTS")
        intentFilter.addAction("REFRESH")
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // FILTER_CONTACTS carries the search text in the "filters" extra, while REFRESH
                // repeats the whole network load.
                if (intent.action == "FILTER_CONTACTS") {
                    val filters = intent.getStringExtra("filters")
                    filterContacts(filters)
                } else if (intent.action == "REFRESH") {
                    loadContacts()
                }
            }
        }
        contactsReceiver = receiver
        broadcastManager?.registerReceiver(receiver, intentFilter)
    }

    /**
     * Builds a matching subset of the loaded contacts and rebuilds the grouped adapter the same
     * way loadContacts does, replacing the one shown.
     */
    private fun filterContacts(filters: String) {
        // An empty filter reuses contacts itself, so the derived fields and sort below act on that
        // list in place. A filter that arrives before the first load succeeds finds contacts null,
        // and is ignored.
        if (contacts == null) return
        val filteredContacts: List<User>? = if (filters.isEmpty()) contacts
        else {
            val matchedContacts: MutableList<User> = mutableListOf()
            contacts!!.indices.forEach {
                // Nickname, pinyin and initials are tried in turn against the filter lowercased
                // with Locale.CHINA, so this chain adds a contact at most once; for example,
                // filter "Zh" is compared as "zh".
                if (contacts!![it].nickname!!.contains(filters.toLowerCase(Locale.CHINA))) {
                    matchedContacts.add(contacts!![it])
                } else if (contacts!![it].pinyin!!.contains(filters.toLowerCase(Locale.CHINA))) {
                    matchedContacts.add(contacts!![it])
                } else if (contacts!![it].abbr!!.contains(filters.toLowerCase(Locale.CHINA))) {
                    matchedContacts.add(contacts!![it])
                }
                // Email is checked against the lowercased filter, and the contains check keeps a
                // contact already matched by name from being added twice.
                if (contacts!![it].emailAddress != null) {
                    if (contacts!![it].emailAddress!!.contains(filters.toLowerCase(Locale.CHINA)) && !matchedContacts.contains(contacts!![it])) {
                        matchedContacts.add(contacts!![it])
                    }
                }
                if (contacts!![it].mobilePhone != null) {
                    // The phone number is compared with the filter as typed, not lowercased.
                    if (contacts!![it].mobilePhone!!.contains(filters) && !matchedContacts.contains(contacts!![it])) {
                        matchedContacts.add(contacts!![it])
                    }
                }
            }
            matchedContacts
        }
        // Recomputes the derived fields on the chosen list, which for a non-empty filter holds the
        // same User objects as contacts.
        filteredContacts!!.indices.forEach {
            filteredContacts[it].indicator = Cn2Spell.getPinYinFirstLetter(filteredContacts[it].nickname)
            filteredContacts[it].pinyin = Cn2Spell.getPinYin(filteredContacts[it].nickname)
            filteredContacts[it].abbr = Cn2Spell.getPinYinHeadChar(filteredContacts[it].nickname)
        }
        // For a non-empty filter this sorts only the new list and leaves the order of contacts
        // unchanged.
        Collections.sort(filteredContacts, UserComparator())
        val mapIndex: MutableMap<String, MutableList<User>> = mutableMapOf()
        filteredContacts.indices.forEach {
            val key = (filteredContacts[it].indicator!!)
            if (!mapIndex.containsKey(key)) {
                val contactList: MutableList<User> = mutableListOf()
                contactList.add(filteredContacts[it])
                mapIndex[key] = contactList
            } else {
                mapIndex[key]!!.add(filteredContacts[it])
            }
        }
        val users: MutableList<UserGroup> = mutableListOf()
        val mKeys: List<String> = mapIndex.keys.toList()
        mKeys.indices.forEach {
            users.add(UserGroup("${mKeys[it]}", "${mKeys[it]}", mapIndex[mKeys[it]]!!))
        }
        // Flattened header and child entries with their list and section positions
        val usersChild: MutableList<User> = mutableListOf()
        var childCount = 0
        var sectionCount = 0
        var nextSectionCount = -1
        // Same header and child position layout as in loadContacts, built here from the filtered
        // groups only.
        mKeys.indices.forEach {
            (User()).apply {
                indicator = mKeys[it]
                sectionPosition = sectionCount
                listPosition = childCount; childCount++
            }.also { usersChild.add(it) }
            if (nextSectionCount > -1) {
                usersChild[nextSectionCount].nextSectionPosition = sectionCount
            }
            mapIndex[mKeys[it]]!!.indices.forEach { n ->
                (User()).apply {
                    indicator = mKeys[it]
                    sectionPosition = sectionCount
                    listPosition = childCount
                    originalPosition = childCount - it - 1
                    childCount++
                }.also { usersChild.add(it) }
            }
            nextSectionCount = sectionCount
            sectionCount = childCount
        }
        // A new adapter is created on every filter, so the click listener always indexes the
        // current users list.
        val adapter = GroupedListAdapter(context, users, usersChild)
        adapter.setOnChildClickListener { _, _, groupPosition, childPosition ->
            val clickedContact = users[groupPosition].children[childPosition]
            val clickedIntent = Intent(context, ContactDetailActivity::class.java)
            clickedIntent.putExtra("contact", clickedContact as Serializable)
            startActivity(clickedIntent)
        }
        recyclerView?.adapter = adapter

    }

    companion object {
        @JvmStatic
        fun newInstance() = ContactFragment().apply {
            arguments = Bundle().apply {
                putString("param1", "param1Value")
            }
        }
    }
}
