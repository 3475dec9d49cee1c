/*
 * Lets the user pick a store from a server-side list and hands the chosen StoreInfo back to the
 * calling screen as an activity result. onCreate builds a one-entry spinner and a RecyclerView
 * backed by StoreAdapter, then loads every store with an empty keyword through fillData. Typing in
 * the search box is debounced through handler and delayRun, and pull-to-refresh searches
 * immediately; both go through searchStore, which replaces the adapter contents, whereas fillData
 * appends to them. Every request is tagged with this activity, so onDestroy can drop pending
 * callbacks and cancel in-flight requests together.
 */
package com.evlerex.mobile.xd.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.TypeReference
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.RequestAndResultCode
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.callBack.OnItemClickListener
import com.evlerex.mobile.xd.classes.MySpinner
import com.evlerex.mobile.xd.classes.StoreAdapter
import com.evlerex.mobile.xd.classes.customToast
import com.evlerex.mobile.xd.model.StoreInfo

class SelectPatrolShopActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

   private var recyclerview: RecyclerView? = null

    private var storeAdapter: StoreAdapter? = null

    private var itemList = ArrayList<StoreInfo>()

    private var storeNames = ArrayList<String>()

    private var shop: LinearLayout? = null

    private var search: EditText? = null
    private var gson = Gson()

    /**
     * Used as the OkGo tag on both requests, which is what lets onDestroy cancel them with one
     * cancelTag call.
     */
    private val activity: SelectPatrolShopActivity = this

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var cancel: TextView? = null

    /**
     * Message code that mHandler reacts to by clearing the refresh indicator.
     */
    private val REFRESH_COMPLETE = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_select_shop)
        val spinner = findViewById<View>(R.id.spinner) as MySpinner

        spinner.textView.textSize = 14f
        spinner.textView.setTextColor(ContextCompat.getColor(this, R.color.xd_black_01))
        // Icon size is 11 dp converted to pixels, e.g. density 3.0 gives 33 px for both width and
        // height.
        spinner.imageView.layoutParams.width = (11f * dm.density).toInt()
        spinner.imageView.layoutParams.height = (11f * dm.density).toInt()
        val strings = arrayOf("上海")
        val context: Context
        context = this
        val view = TextView(context)
        // Measuring with zero specs (UNSPECIFIED) yields the natural height of a one-line
        // TextView, so the popup is sized to exactly one row, matching the single entry in
        // strings.
        view.measure(0, 0)
        // Popup width is 100 dp, e.g. 200 px at density 2.0.
        spinner.popUpWidth = ((100 * dm.density).toInt())
        spinner.popUpHeight = (1 * view.measuredHeight)
        // Runs after the 14f assignment above, so the spinner text ends up at 15.
        spinner.textView.textSize = 15f
        // Serves the strings array; getView builds a fresh TextView on every call and ignores
        // convertView.
        spinner.setAdapter(object : BaseAdapter() {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val textView = TextView(this@SelectPatrolShopActivity)
                textView.text = strings[position]
                return textView
            }

            override fun getItem(position: Int): Any {
                return strings[position]
            }

            override fun getCount(): Int {
                return strings.size
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }
        })
        // Selects index 0, the only entry.
        spinner.setSelect(0)
        recyclerview = findViewById(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(context)
        recyclerview?.layoutManager = layoutManager
        storeAdapter = StoreAdapter(itemList, context)
        storeAdapter!!.setOnItemClickListener(object : OnItemClickListener{

            override fun onItemClick(view: View, position: Int) {
                // Expects StoreAdapter to store each row's StoreInfo as the clicked view's tag;
                // any other tag type makes this cast throw.
                val storeInfo = view.tag as StoreInfo
                val intent = Intent()
                intent.putExtra("storeInfo", storeInfo)
                // The caller must match RETUEN_STORE_INFO, not RESULT_OK, and read the "storeInfo"
                // extra.
                setResult(RequestAndResultCode.RETUEN_STORE_INFO, intent)
                Log.w("setResult", storeInfo.code + storeInfo.name)
                finish()
            }
        })
        recyclerview?.adapter = storeAdapter
        search = findViewById(R.id.search)
        cancel = findViewById(R.id.cancel)
        cancel?.setOnClickListener {
            finish()
        }
        //搜索
        search?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Each edit cancels the pending search and reschedules it, so typing "ab" quickly
            // sends one request 800 ms after the last key.
            override fun afterTextChanged(s: Editable) {
                handler.removeCallbacks(delayRun)
                handler.postDelayed(delayRun, 800)


            }
        })

        //初始化SwipeRefreshLayout
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        // The activity itself is the listener, so a pull gesture lands in onRefresh.
        swipeRefreshLayout?.setOnRefreshListener(this)

        // The initial load uses an empty keyword, so the result depends on how the server treats a
        // blank search.
        fillData(beId)
    }

    override fun onRefresh() {
        val trim =search?.text.toString().trim()
        searchStore(trim, beId)
        // The indicator is cleared after a fixed 2 seconds, whether or not the search response has
        // arrived.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000)
    }

    override fun onDestroy() {
        // Removing the debounce runnable and the delayed message first keeps them from firing
        // after the activity is gone.
        handler.removeCallbacks(delayRun)
        mHandler.removeMessages(REFRESH_COMPLETE)
        OkGo.getInstance().cancelTag(activity)
        super.onDestroy()
    }

    /**
     * Bound to the main looper; any message code other than REFRESH_COMPLETE is ignored.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                REFRESH_COMPLETE -> swipeRefreshLayout?.isRefreshing = false
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is the main
     * thread when Android creates the activity.
     */
    private val handler = Handler()
    /**
     * Reads the search text when it runs, not when it was scheduled, so only the latest text is
     * sent.
     */
    private val delayRun = Runnable { val trim = search?.text.toString().trim()
            searchStore(trim, beId)
        }

    /**
     * The beId parameter shadows the inherited one; callers pass the inherited value.
     */
    private fun searchStore(trim: String, beId: String?) {
        OkGo.post<V3Response<List<StoreInfo>>>(Urls.GET_STORES)
                .tag(activity)
                .headers("beId", beId)//添加beid
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("keyword", trim)
                .execute(object : TzJsonCallback<V3Response<List<StoreInfo>>>(this, object : TypeReference<V3Response<List<StoreInfo>>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<List<StoreInfo>>>?) {
                        super.onSuccess(response)
                        val res = response?.body()

                        // A response counts only if returnObject is non-null and result is exactly
                        // "SUCCESS"; anything else shows the custom toast instead of touching the
                        // list.
                        if (res?.returnObject != null && res.result == "SUCCESS") {
                            val storeInfos = res.returnObject
                            // Clearing before adding makes each search replace the list; an empty
                            // result leaves an empty list with no toast.
                            storeAdapter?.clear()
                            if (storeInfos != null) {
                                storeAdapter?.addAll(storeInfos)
                            }
                            storeAdapter?.notifyDataSetChanged()
                        } else {
                            // Inflated with a null parent because the view is handed straight to
                            // customToast.
                            val inflater = LayoutInflater.from(this@SelectPatrolShopActivity)
                            val toastView = inflater.inflate(R.layout.xd_custom_toast, null)
                            (toastView.findViewById<View>(R.id.toastMessage) as TextView).text = "没有数据"
                            val toast = customToast(this@SelectPatrolShopActivity, toastView)
                            toast.show()
                        }
                    }
                })
    }

    /**
     * Unlike searchStore, this does not clear the adapter, so calling it again would append a
     * second copy of the stores.
     */
    private fun fillData(beId: String?) {
        OkGo.post<V3Response<List<StoreInfo>>>(Urls.GET_STORES)
                .tag(activity)
                .headers("beId", beId)//添加beid
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("keyword", "")
                .execute(object : TzJsonCallback<V3Response<List<StoreInfo>>>(this, object : TypeReference<V3Response<List<StoreInfo>>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<List<StoreInfo>>>?) {
                        super.onSuccess(response)
                        val res = response?.body()

                        if (res?.returnObject != null && res.result == "SUCCESS") {
                            val returnObject = res.returnObject


                            // When the adapter already holds a list, that list is cast to
                            // ArrayList and extended in place; otherwise the response list becomes
                            // the adapter's list directly.
                            if (storeAdapter?.stores != null) {
                                (storeAdapter?.stores as ArrayList<StoreInfo>).addAll(returnObject as ArrayList<StoreInfo>)
                            } else {
                                storeAdapter?.stores = returnObject!!
                            }
                            storeAdapter?.notifyDataSetChanged()
                        } else {
                            val inflater = LayoutInflater.from(this@SelectPatrolShopActivity)
                            val toastView = inflater.inflate(R.layout.xd_custom_toast, null)
                            (toastView.findViewById<View>(R.id.toastMessage) as TextView).text = "没有数据"
                            val toast = customToast(this@SelectPatrolShopActivity, toastView)
                            toast.show()
                        }
                    }
                })
    }

}
