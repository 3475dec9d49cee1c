/*
 * Shows the signed-in user's profile screen, built from values cached in the "login" shared
 * preferences and from a remote user-info request sent with the stored token. Pull-to-refresh
 * re-runs that request, and the callback's onStart and onFinish turn the refresh spinner on and
 * off. Logout and enterprise switch each ask for confirmation, then remove the token, start
 * WelcomeActivity and finish the host activity captured in onAttach. Two expandable panels are
 * toggled so that a click on either header collapses the other one. Requests are tagged with the
 * fragment so onDestroyView can cancel any still pending.
 */
package cn.daldano.mobileplatform.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.daldano.mobileplatform.R
import cn.daldano.mobileplatform.activity.entrance.WelcomeActivity
import cn.daldano.mobileplatform.activity.webshell.PureWebActivity
import cn.daldano.mobileplatform.activity.webshell.WebActivity
import cn.daldano.mobileplatform.model.v3.User
import com.evlerex.mobile.common.model.V3Response as MResponse

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.TypeReference
import com.github.pavlospt.roundedletterview.RoundedLetterView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback

import net.cachapa.expandablelayout.ExpandableLayout

class IndividualFragment : Fragment() {
    private var loadingDialog: MaterialDialog? = null
    /**
     * Host activity; this field shadows Fragment's own activity property inside this class. It is
     * set only in onAttach when the context is an AppCompatActivity, and stays null otherwise, in
     * which case the finish calls below are skipped.
     */
    private var activity: AppCompatActivity? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_individual, container, false)
        // Built once per view creation and handed to the request callback in getUserInfo.
        loadingDialog = MaterialDialog.Builder(this.context!!).customView(R.layout.loading_rainbow, false).build()
        swipeRefreshLayout = view.findViewById(R.id.person_root) as SwipeRefreshLayout
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.setColorSchemeColors(
                    ContextCompat.getColor(this.context!!, R.color.blue_500),
                    ContextCompat.getColor(this.context!!, R.color.orange_500),
                    ContextCompat.getColor(this.context!!, R.color.green_500))
        }
        if (swipeRefreshLayout != null) {
            // A pull re-runs the same fetch against the same view, so the header text is simply
            // overwritten on success.
            swipeRefreshLayout!!.setOnRefreshListener { getUserInfo(view) }
        }
        view.findViewById<View>(R.id.logout_wrapper).setOnClickListener {
            MaterialDialog.Builder(this.context!!).title("提示").titleColor(ContextCompat.getColor(this.context!!, R.color.orange_a700)).content("你确定注销当前用户吗")
                    .positiveColor(ContextCompat.getColor(this.context!!, R.color.green_a700)).positiveText("确定").onPositive { _, _ ->
                        this.context!!.getSharedPreferences("login", Context.MODE_PRIVATE).edit().remove("token").apply()
                        // Logout removes only the token from "login" and clears all of
                        // "storeInfo"; the user name and per-user enterprise keys stay. apply
                        // writes asynchronously, unlike the commit calls in the enterprise switch
                        // below.
                        this.context!!.getSharedPreferences("storeInfo", Context.MODE_PRIVATE).edit().clear().apply()
                        val intent = Intent(this.context, WelcomeActivity::class.java)
                        this.context!!.startActivity(intent)
                        if (activity != null) {
                            activity!!.finish()
                        }
                    }.negativeColor(ContextCompat.getColor(this.context!!, R.color.red_a700)).negativeText("取消").build().show()
        }
        // Read once when the view is created and used as a prefix for per-user keys, e.g. user
        // "u1" gives "u1enterpriseId"; with no user stored the key is just "enterpriseId".
        val user = this.context!!.getSharedPreferences("login", Context.MODE_PRIVATE).getString("user", "")
        view.findViewById<View>(R.id.enterprise_switch).setOnClickListener {
            MaterialDialog.Builder(this.context!!).title("提示").titleColor(ContextCompat.getColor(this.context!!, R.color.orange_a700)).content("你确定要切换企业吗(需要重新登录)?")
                    .positiveColor(ContextCompat.getColor(this.context!!, R.color.green_a700)).positiveText("确定").onPositive { _, _ ->
                        this.context!!.getSharedPreferences("login", Context.MODE_PRIVATE).edit().remove("token").commit()
                        // Removing this key means the enterprise row is hidden the next time this
                        // view is built, since the check further down depends on it.
                        this.context!!.getSharedPreferences("login", Context.MODE_PRIVATE).edit().remove(user + "enterpriseId").commit()
                        val intent = Intent(this.context, WelcomeActivity::class.java)
                        this.context!!.startActivity(intent)
                        if (activity != null) {
                            activity!!.finish()
                        }
                    }.negativeColor(ContextCompat.getColor(this.context!!, R.color.red_a700)).negativeText("取消").build().show()
        }
        val enterpriseId = this.context!!.getSharedPreferences("login", Context.MODE_PRIVATE).getString(user + "enterpriseId", "")
        // No enterprise chosen for this user: hide the whole row, so its click handler and name
        // text are never used.
        if (enterpriseId.isEmpty()) {
            view.findViewById<View>(R.id.enterprise_setting).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.enterprise_name).text = this.context!!.getSharedPreferences("login", Context.MODE_PRIVATE).getString(user + "enterpriseName", "")
        }
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val changePasswordLayout: ExpandableLayout = view.findViewById(R.id.account_setting_detail)
        val switchEnterpriseLayout: ExpandableLayout = view.findViewById(R.id.enterprise_switch_detail)
        view.findViewById<View>(R.id.account_setting).setOnClickListener {
            if (changePasswordLayout.isExpanded) {
                changePasswordLayout.collapse(true)
            } else {
                changePasswordLayout.expand(true)
            }
            if (switchEnterpriseLayout.isExpanded) {
                switchEnterpriseLayout.collapse(true)
            }
        }
        view.findViewById<View>(R.id.account_funds).setOnClickListener {
            // The Intent context is the field set in onAttach, not Fragment's own property.
            val intent = Intent(this@IndividualFragment.activity, WebActivity::class.java)
            intent.putExtra("name", "账户资金")
            // The URL comes from the "common" preferences and is an empty string when that key was
            // never stored.
            intent.putExtra("url", this.context!!.getSharedPreferences("common", Context.MODE_PRIVATE).getString("tfbFunds", ""))
            startActivity(intent)
        }
        view.findViewById<View>(R.id.account_gyldd).setOnClickListener {
            val intent = Intent(this@IndividualFragment.activity, WebActivity::class.java)
            intent.putExtra("name", "供应链订单跟踪")
            intent.putExtra("url","https://www.supplychain.example/vscm/vscm/poList/")
            startActivity(intent)
        }
        view.findViewById<View>(R.id.enterprise_setting).setOnClickListener {
            if (switchEnterpriseLayout.isExpanded) {
                switchEnterpriseLayout.collapse(true)
            } else {
                switchEnterpriseLayout.expand(true)
            }
            if (changePasswordLayout.isExpanded) {
                changePasswordLayout.collapse(true)
            }
        }
        view.findViewById<View>(R.id.change_password).setOnClickListener {
            // Collapse the panel first so it is closed when the user returns from the page.
            changePasswordLayout.collapse(true)
            val intent = Intent(this.context, PureWebActivity::class.java)
            intent.putExtra("name", "修改密码")
            // The stored user name is appended to the query string as is, without URL encoding.
            intent.putExtra("url", "https://mobile.supplychain.example/common/changePassword.html?user=" + this.context!!.getSharedPreferences("login", Context.MODE_PRIVATE).getString("user", ""))
            startActivity(intent)
        }
        getUserInfo(view)
    }

    private fun getUserInfo(view: View) {
        val userInfoApi: String
        userInfoApi = "https://api.platform.example/v3dm/api/token/user/info/"

        // tag(this) is what lets onDestroyView cancel this request; the Authorization header
        // carries the stored token unchanged, or an empty string when logged out.
        OkGo.get<MResponse<User>>(userInfoApi).tag(this).headers("Authorization", this.context!!.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "")).headers("Accept", "application/json").execute(object : TzJsonCallback<MResponse<User>>(context!!, object : TypeReference<MResponse<User>>() {}, loadingDialog) {
            override fun onStart(request: Request<MResponse<User>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout!!.isRefreshing = true
                }
            }

            override fun onSuccess(response: Response<MResponse<User>>?) {
                super.onSuccess(response)
                val ret = response?.body()
                // The nickname is split in two: for "张_三", take(1) gives "张" for the letter view,
                // and drop(1) gives "_三", which loses its underscores and shows "三". A missing
                // body or nickname sets both views to null.
                view.findViewById<RoundedLetterView>(R.id.person_last_name).titleText = ret?.returnObject?.nickname?.take(1)
                view.findViewById<TextView>(R.id.person_first_name).text = ret?.returnObject?.nickname?.drop(1)?.replace("_", "")
                // Selection is what lets a TextView marquee scroll, if the layout gives it marquee
                // ellipsizing.
                view.findViewById<TextView>(R.id.person_first_name).isSelected = true
            }

            override fun onFinish() {
                super.onFinish()
                if (swipeRefreshLayout != null) {
                    // Runs after the request ends, so the spinner stops after failures as well as
                    // successes.
                    swipeRefreshLayout!!.isRefreshing = false
                }
            }
        })
    }

    override fun onDestroyView() {
        // Cancels any in-flight user-info request tagged with this fragment, so no callback
        // touches the destroyed view.
        OkGo.getInstance().cancelTag(this)
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an AppCompatActivity host is stored; other contexts leave the field unchanged.
        if (context is AppCompatActivity) {
            this.activity = context
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): IndividualFragment {
            // Factory returning a new instance with a one-entry arguments bundle.
            return IndividualFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", "param1Value")
                }
            }
        }
    }
}
