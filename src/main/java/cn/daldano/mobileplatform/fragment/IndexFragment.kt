/*
 * Builds a home screen of entry tiles from menu data fetched over HTTP, and caches the menus, the
 * app tree and the user's display name in shared preferences. After the view exists, three
 * requests start at once, each authorised with the token stored under "login". The menu response
 * drives handleMenu, which raises matching tiles to full opacity and attaches their click
 * handlers. Pull-to-refresh repeats only the menu request. Every request is tagged with this
 * fragment, so onDestroyView cancels whatever is still in flight.
 */
package cn.daldano.mobileplatform.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.b2b.HomeActivity
import cn.daldano.mobileplatform.activity.webshell.ChartActivity
import cn.daldano.mobileplatform.activity.webshell.WebActivity
import cn.daldano.mobileplatform.model.v3.Menu
import cn.daldano.mobileplatform.model.v3.User
import cn.daldano.mobileplatform.util.DisplayUtil
import com.evlerex.mobile.common.model.V3Response as MResponse

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.evlerex.mobile.common.model.AppTree
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.activity.MdMainActivity

import es.dmoral.toasty.Toasty

class IndexFragment : Fragment() {
    /**
     * Indeterminate, non-cancellable progress dialog, built in onCreateView and shown or hidden by
     * the menu and app-tree callbacks when they run in dialog mode; it is also handed to each
     * TzJsonCallback.
     */
    private var loadingDialog: MaterialDialog? = null
    private var scrollView: NestedScrollView? = null
    /**
     * Last app tree returned by getAppTree; its only other use is the JSON copy written to
     * preferences.
     */
    private var appTree: List<AppTree>? = null
    /**
     * Host activity captured in onAttach. It stays null when the host is not an AppCompatActivity,
     * and the success callbacks dereference it with !!.
     */
    private var activity: AppCompatActivity? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Menu list from the latest successful getMenu response; handleMenu and the report dialog's
     * click handler both read it.
     */
    var menus: List<Menu>? = null
    /**
     * Most recently built report list dialog, kept so that a list selection can dismiss it after
     * launching the chart screen.
     */
    var dataMenuDialog: MaterialDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_index, container, false)
        swipeRefreshLayout = rootView.findViewById(R.id.index_root)
        // Uses context!!, so this throws if the fragment is not attached when the view is created.
        swipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.blue_500),
                ContextCompat.getColor(context!!, R.color.orange_500),
                ContextCompat.getColor(context!!, R.color.green_500))

        // A refresh reloads only the menus; the app tree and user info are fetched once, in
        // onViewCreated.
        swipeRefreshLayout?.setOnRefreshListener {
            getMenu(false, rootView)
        }
        loadingDialog = MaterialDialog.Builder(context!!)
                .progress(true, -1).build()
        loadingDialog?.setContent("请求中...")
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
        scrollView = rootView.findViewById(R.id.index_scroll_view)
        return rootView
    }


    /**
     * The menu load shows the blocking dialog, while the app tree and user info show the swipe
     * spinner. All three run concurrently, so they may finish in any order.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getMenu(true, view)
        getAppTree(false, view)
        getUserInfo()

        view.findViewById<View>(R.id.index_all)
                .setOnClickListener {
                    Toasty.info(context!!, "已展现全部", Toast.LENGTH_SHORT, false).show()
                }


    }

    /**
     * The flag picks the progress indicator: true shows loadingDialog, false shows the
     * SwipeRefreshLayout spinner. A missing token is sent as an empty Authorization header.
     */
    private fun getMenu(loadingDialogOrSwipeRefreshLayoutRefresh: Boolean, rootView: View) {
        OkGo.get<MResponse<List<Menu>>>("http://desktop.example/desktop/token/api/module/getlist/?appId=YOUR_APP_ID")
                .tag(
                        this)
                .headers("Authorization",
                        context!!.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", ""))
                .headers("Accept", "application/json")
                .execute(object :
                        TzJsonCallback<MResponse<List<Menu>>>(context!!, object : TypeReference<MResponse<List<Menu>>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<MResponse<List<Menu>>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // A response without a returnObject leaves menus null, and handleMenu then
                        // fails on its menus!! reads.
                        menus = body?.returnObject
                        // Caches the list as a JSON array string under "menus" in the "login"
                        // preferences before the tiles are rebuilt.
                        val jsonString = JSONArray.toJSONString(menus)
                        activity!!.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                                .putString("menus", jsonString).apply()
                        handleMenu(rootView)

                    }

                    // onStart and onFinish read the same flag, so whichever indicator is started
                    // here is the one stopped in onFinish.
                    override fun onStart(request:
                                         Request<MResponse<List<Menu>>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        if (loadingDialogOrSwipeRefreshLayoutRefresh) {
                            loadingDialog?.show()
                        } else {
                            swipeRefreshLayout?.setRefreshing(true)
                        }

                    }

                    override fun onFinish() {
                        super.onFinish()
                        if (loadingDialogOrSwipeRefreshLayoutRefresh) {
                            loadingDialog?.dismiss()
                        } else {
                            swipeRefreshLayout?.setRefreshing(false)
                        }
                    }
                })
    }

    /**
     * Same request shape and flag handling as getMenu, but success only stores the tree and writes
     * its JSON under "appTree"; no view is updated.
     */
    private fun getAppTree(loadingDialogOrSwipeRefreshLayoutRefresh: Boolean, rootView: View) {
        OkGo.get<MResponse<List<AppTree>>>("http://desktop.example/desktop/token/api/permission/getapptree?appId=YOUR_APP_ID")
                .tag(
                        this)
                .headers("Authorization",
                        context!!.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", ""))
                .headers("Accept", "application/json")
                .execute(object :
                        TzJsonCallback<MResponse<List<AppTree>>>(context!!, object : TypeReference<MResponse<List<AppTree>>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<MResponse<List<AppTree>>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        appTree = body?.returnObject
                        activity!!.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                                .putString("appTree", JSONArray.toJSONString(appTree)).apply()


                    }

                    override fun onStart(request:
                                         Request<MResponse<List<AppTree>>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        if (loadingDialogOrSwipeRefreshLayoutRefresh) {
                            loadingDialog?.show()
                        } else {
                            swipeRefreshLayout?.setRefreshing(true)
                        }

                    }

                    // Stops the spinner before the flag check no matter which mode was used. A
                    // dialog-mode call therefore also ends a spinner that another request started.
                    override fun onFinish() {
                        swipeRefreshLayout?.setRefreshing(false)
                        super.onFinish()
                        if (loadingDialogOrSwipeRefreshLayoutRefresh) {
                            loadingDialog?.dismiss()
                        } else {
                            swipeRefreshLayout?.setRefreshing(false)
                        }
                    }
                })
    }

    /**
     * Runs on every successful menu load, including each refresh. Calling setOnClickListener again
     * replaces the previous listener, so repeated loads do not stack handlers.
     */
    private fun handleMenu(rootView: View) {


        // Matching is by exact menu name. For example, a list whose entry at index 2 is named
        // "数据报表" and has three children enables the chart tile, with index 2 captured for later
        // clicks.
        for (i in menus!!.indices) {
            if (menus!![i].name.equals("数据报表")) {
                // A matching menu with an empty child list leaves its tile unchanged; a null child
                // list throws.
                if (!menus!![i].children!!.isEmpty()) {
                    val chart = rootView.findViewById<View>(R.id.index_chart)
                    chart.alpha = 1f
                    // The dialog is rebuilt on every click from menus[i] as it stands at click
                    // time, not from the list seen when the listener was attached.
                    rootView.findViewById<View>(R.id.index_chart).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val callback = object : MaterialSimpleListAdapter.Callback {
                                override fun onMaterialListItemSelected(dialog: MaterialDialog, i: Int, item: MaterialSimpleListItem) {
                                    // The entry labelled "报表中心(New)" gets a URL built from the
                                    // stored token plus toolbar "0". Every other entry opens the
                                    // URL carried by its Menu tag with toolbar "1".
                                    if (item.content.equals("报表中心(New)")) {
                                        val token = activity!!.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "")
                                        val intent = Intent(context, ChartActivity::class.java)
                                        intent.putExtra("name", item.content)
                                        intent.putExtra("url", "http://reports.example/demo/mobile.html?token=" + token)
                                        intent.putExtra("toolbar", "0")
                                        startActivity(intent)
                                        dataMenuDialog?.dismiss()
                                    } else {
                                        val intent = Intent(context, ChartActivity::class.java)
                                        intent.putExtra("name", item.content)
                                        // The tag set when the list was built is the child Menu
                                        // itself, which is why this cast holds.
                                        intent.putExtra("url", (item.tag as Menu).url)
                                        intent.putExtra("toolbar", "1")
                                        startActivity(intent)
                                        dataMenuDialog?.dismiss()

                                    }
                                }

                            }
                            val adapter = MaterialSimpleListAdapter(callback)
                            // Checks that the list is non-empty, but menus[i] still has to exist,
                            // which depends on menus not having been replaced by a shorter list
                            // since the listener was attached.
                            if (menus!!.isNotEmpty()) {
                                val menu: Menu = menus!![i]
                                for (j in menu.children.indices) {
                                    adapter.add(MaterialSimpleListItem.Builder(context)
                                            .content(menu.children[j].name)
                                            .icon(R.drawable.ic_show_chart_black_24px)
                                            .backgroundColor(Color.WHITE)
                                            .iconPaddingDp(10)
                                            .tag(menu.children[j])
                                            .build())

                                }
                                dataMenuDialog = MaterialDialog.Builder(context!!)
                                        .title("数据报表")
                                        .titleColorRes(R.color.orange_700)
                                        .iconRes(R.drawable.icon_report)
                                        .maxIconSize(DisplayUtil.dip2px(context, 38f))
                                        .adapter(adapter, null)
                                        .build()
                                dataMenuDialog!!.show()
                            }

                        }
                    })
                }
            }

            // Checked on every iteration, so one list can enable both the chart tile and the
            // "督导巡店" tile.
            if (menus!![i].name.equals("督导巡店")) {
                if (!menus!![i].children!!.isEmpty()) {
                    val xd = rootView.findViewById<View>(R.id.index_xd)
                    xd.alpha = 1f
                    rootView.findViewById<View>(R.id.index_xd).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Opens the destination registered under the route "/xd/main" through
                            // ARouter instead of an explicit Intent.
                            ARouter.getInstance().build("/xd/main").navigation()
                        }
                    })
                }
            }
        }

        // The tiles below are enabled whenever a menu response succeeds, whatever that response
        // contains.
        val b2b = rootView.findViewById<View>(R.id.index_b2b)
        b2b.alpha = 1f
        rootView.findViewById<View>(R.id.index_b2b).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, HomeActivity::class.java)
                startActivity(intent)
            }
        })

        //仓库收货入口
        val warehouse = rootView.findViewById<View>(R.id.shouhuo)
        warehouse.alpha = 1f
        rootView.findViewById<View>(R.id.shouhuo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Launches the activity from the shared module, using the captured host activity
                // as the Intent context.
                val intent = Intent(activity, MdMainActivity::class.java)
                startActivity(intent)
            }
        })

        //供应链订单跟踪入口
        val order = rootView.findViewById<View>(R.id.index_order)
        order.alpha = 1f
        rootView.findViewById<View>(R.id.index_order).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the fixed order-tracking page in the web shell; unlike the chart entries,
                // no token is added to this URL.
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("name", "供应链订单跟踪")
                intent.putExtra("url", "http://supply.example/vscm/vscm/poList/")
                startActivity(intent)
            }
        })
    }


    /**
     * Always uses the swipe spinner, whatever mode the other requests use. Its result is written
     * to the "main" preferences, not to "login".
     */
    private fun getUserInfo() {
        OkGo.get<MResponse<User>>("https://userinfo.example/v3dm/api/token/user/info/").tag(
                this)
                .headers("Authorization",
                        context!!.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", ""))
                .headers("Accept", "application/json")
                .execute(object :
                        TzJsonCallback<MResponse<User>>(context!!, object : TypeReference<MResponse<User>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<MResponse<User>>?) {
                        super.onSuccess(response)
                        val user = response?.body()
                        //保存用户信息
                        try {
                            // Stores the nickname as "fullname". Every step is null-safe, so a
                            // detached fragment or an empty body skips the write or stores null.
                            context?.getSharedPreferences("main", Context.MODE_PRIVATE)?.edit()?.putString("fullname", user?.returnObject?.nickname)?.apply()
                        } catch (e: Exception) {
                            // A failed preference write is only printed; the request still
                            // finishes normally.
                            e.printStackTrace()
                        }
                    }

                    override fun onStart(request:
                                         Request<MResponse<User>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        swipeRefreshLayout?.setRefreshing(true)
                    }

                    // Because the user-info and app-tree callbacks share one spinner, whichever of
                    // them finishes first stops it, even if the other is still running.
                    override fun onFinish() {
                        super.onFinish()
                        swipeRefreshLayout?.setRefreshing(false)
                    }
                })
    }

    override fun onDestroyView() {
        // Cancels every request tagged with this fragment before the view goes away, so that later
        // callbacks do not touch views or context that are gone.
        OkGo.getInstance().cancelTag(this)
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity field is set only for an AppCompatActivity host; any other host leaves it
        // null.
        if (context is AppCompatActivity) {
            activity = context
        }
    }

    companion object {

        /**
         * Creates the fragment with an argument bundle that holds a single string under "param1".
         */
        @JvmStatic
        fun newInstance() =
                IndexFragment().apply {
                    arguments = Bundle().apply {
                        putString("param1", "param1Value")
                    }
                }

    }

}
