/*
 * Shows a read-only preview of one shop patrol record and lets the user finish it. onCreate calls
 * initData to read the intent extras and bind the views, then asks HttpInterface.getDetails for
 * the record and fills the header fields, the score, the formatted times and a PreviewNodeFragment
 * built from the record's detail tree. The finish button branches on the "finish" extra. When it
 * is true, a confirmation dialog leads to partrolFinish and then routes to /xd/shopPatrol;
 * otherwise the dialog offers to close the preview. initData must run before headerId is read and
 * before any listener fires.
 */
package com.evlerex.mobile.xd.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.callBack.InterfaceCallSuccess
import com.evlerex.mobile.xd.classes.CustomDialogFragment
import com.evlerex.mobile.xd.classes.HttpInterface
import com.evlerex.mobile.xd.classes.TemplateUIBuilder
import com.evlerex.mobile.xd.classes.customToast
import com.evlerex.mobile.xd.fragment.PreviewNodeFragment
import com.evlerex.mobile.xd.model.StoreInfo
import com.evlerex.mobile.xd.model.TemplateDetail

import es.dmoral.toasty.Toasty

import java.text.SimpleDateFormat

class PreviewActivity : BaseActivity() {
    /**
     * Holds this activity as a Context, used as the request tag and for toasts and the layout
     * inflater.
     */
    private val activity: Context = this
    /**
     * Assigned only in initData from the "headerId" extra; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headerId: String
    private var templateDetail: TemplateDetail? = null
    private var templateId: String? = null
    private var storeInfo: StoreInfo? = null
    /**
     * initData sets this with a default of false, so it is non-null afterwards, which the !! in
     * the finish handler relies on.
     */
    private var finishFlag: Boolean? = null
    /**
     * Handed to PreviewNodeFragment together with the tree root; the fragment receives this same
     * list instance.
     */
    private val leaves = ArrayList<PreviewNodeFragment>()
    private var title: TextView? = null
    private var storeCode: TextView? = null
    private var back: ViewGroup? = null
    private var finish: Button? = null
    private var storeName: TextView? = null
    private var scoreArea: LinearLayout? = null
    private var scoreHint: TextView? = null
    private var score: TextView? = null
    private var fullscore: TextView? = null
    private var user_name: TextView? = null
    private var arrive_time: TextView? = null
    private var leave_time: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_preview)
        // Runs after setContentView because findViewById finds nothing before the layout is set,
        // and before getDetails because that call reads headerId.
        initData()

        back?.setOnClickListener { finish() }
        HttpInterface.getDetails(activity, headerId, beId, object : InterfaceCallSuccess {
            override fun onSuccess(`object`: Any) {
                // Uses only the first element of the returned list. A payload that is not an
                // ArrayList fails the cast, and an empty list throws on index 0.
                templateDetail = (`object` as ArrayList<*>)[0] as TemplateDetail?
                Log.w("item", templateDetail?.headerId)

                title?.text = templateDetail?.templateName
                user_name?.text = templateDetail?.inspectUser
                storeCode?.text = templateDetail?.objectCode
                storeName?.text = templateDetail?.objectName
                // The score row appears only when fullScore is neither null nor empty; for
                // example, score "85" and fullScore "100" show as "85" and "/100".
                if (templateDetail?.fullScore != "" && templateDetail?.fullScore != null) {
                    scoreArea?.visibility = View.VISIBLE
                    scoreHint?.visibility = View.VISIBLE
                    score?.text = templateDetail?.score
                    fullscore?.text = "/" + templateDetail?.fullScore
                } else {
                    scoreArea?.visibility = View.GONE
                    scoreHint?.visibility = View.GONE
                }
                // startTime must match this pattern or parse throws ParseException. The output
                // pattern uses single letters, so leading zeros are dropped: an hour and minute of
                // 09:07 appear as 9:07.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = simpleDateFormat.parse(templateDetail?.startTime)
                val simpleDateFormat2 = SimpleDateFormat("y/M/d H:mm")
                val Title_date = simpleDateFormat2.format(date)
                arrive_time?.text = Title_date
                val endTime = templateDetail?.endTime
                // A null or empty endTime is put on the label unchanged instead of being parsed,
                // so an unfinished visit shows no leave time.
                if (endTime == null || endTime == "") {
                    leave_time?.text = endTime
                } else {
                    val date = simpleDateFormat.parse(endTime)
                    val leave_date = simpleDateFormat2.format(date)
                    leave_time?.text = leave_date
                }
                // The fragment is added only when a detail tree exists; getBuilder's result must
                // have a non-null root, or the !! throws.
                if (templateDetail?.detail != null) {
                    val ft = fragmentManager.beginTransaction()
                    val list = TemplateUIBuilder.getBuilder(templateDetail!!.detail!!)
                    val my_fragment = PreviewNodeFragment().setArguments(list.root!!, leaves)
                    ft.add(R.id.container, my_fragment)
                    ft.commit()
                }
            }
        })
        finish?.setOnClickListener {
            // true means the record may be closed out; false means the caller marked it as still
            // having unfilled items.
            if (finishFlag!!) {
                val fragment = CustomDialogFragment.newInstance("确认生成巡店报告？生成后将无法更正。", "确定", "取消")
                val ft = supportFragmentManager.beginTransaction()
                fragment.setdialogListener(object : CustomDialogFragment.DialogCompleteListener {
                    override fun onDialogComplete() {
                        // The success toast appears only if the server confirms the finish;
                        // failures are handled inside partrolFinish.
                        partrolFinish(headerId, object : InterfaceCallSuccess {
                            override fun onSuccess(obj: Any) {
                                Log.w("preview", "巡店结束成功!")
                                val inflater = LayoutInflater.from(activity)
                                val toastRoot = inflater.inflate(R.layout.xd_custom_toast, null)
                                val toastMessage = toastRoot.findViewById<TextView>(R.id.toastMessage)
                                toastMessage.setText("巡店结束")
                                customToast(activity, toastRoot).show()
                            }
                        })
                        // Navigation starts right after the request is sent and does not wait for
                        // its response; the empty bundle carries no extras.
                        val bundle = Bundle()
                        ARouter.getInstance().build("/xd/shopPatrol").with(bundle).navigation()
                    }

                    override fun onDialogCancel() {

                    }
                })
                fragment.show(ft, "Preview")
            } else {
                // Confirming this dialog just closes the preview, returning to the previous
                // screen; cancelling does nothing.
                val fragment = CustomDialogFragment.newInstance("当前存在未填的内容，是否跳转到未填项？", "确定", "取消")
                val ft = supportFragmentManager.beginTransaction()
                fragment.setdialogListener(object : CustomDialogFragment.DialogCompleteListener {
                    override fun onDialogComplete() {
                        finish()
                    }

                    override fun onDialogCancel() {

                    }
                })
                fragment.show(ft, "Preview")

            }
        }

    }

    private fun initData() {
        // Reads the three extras this screen depends on and binds every view that onCreate later
        // fills.
        storeInfo = intent.getSerializableExtra("storeInfo") as StoreInfo?
        finishFlag = intent.getBooleanExtra("finish", false)
        // getStringExtra yields null when the extra is missing, and assigning that to the non-null
        // String throws here.
        headerId = intent.getStringExtra("headerId")
        storeCode = findViewById(R.id.xd_storeCode)
        back = findViewById(R.id.button_backward)
        finish = findViewById(R.id.previewFinish)
        storeName = findViewById(R.id.xd_storeName)
        scoreArea = findViewById(R.id.xd_scoreArea)
        scoreHint = findViewById(R.id.xd_scoreHint)
        score = findViewById(R.id.xd_score)
        fullscore = findViewById(R.id.xd_fullscore)
        user_name = findViewById(R.id.xd_user_name)
        arrive_time = findViewById(R.id.xd_arrive_time)
        leave_time = findViewById(R.id.xd_leave_time)
        title = findViewById(R.id.text_title)
    }


    /**
     * Posts a form-encoded finish request carrying the beId and token headers. The headerId sent
     * is read again from the intent extra, and the result callback fires only on a confirmed
     * success.
     */
    fun partrolFinish(headerId: String, result: InterfaceCallSuccess) {
        val templateId = intent.getStringExtra("headerId")
        OkGo.post<V3Response<String>>(Urls.PATROL_FINASH)
                .tag(activity)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("userId", "1")
                .params("headerId", templateId)
                .execute(object : TzJsonCallback<V3Response<String>>(this@PreviewActivity, object : TypeReference<V3Response<String>>() {

                }, loadingDialog) {
                    // super.onSuccess runs first so TzJsonCallback can do its own handling before
                    // these checks.
                    override fun onSuccess(response: Response<V3Response<String>>?) {
                        super.onSuccess(response)
                        val body = response?.body()
                        // Both conditions must hold: result equal to "SUCCESS" and a non-null
                        // returnObject; any other body, including a null one, shows the error
                        // toast.
                        if (body?.returnObject != null && body?.result == "SUCCESS") {
                            result.onSuccess(body.returnObject!!)
                        } else {
                            Toasty.error(activity, "没有数据!", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    // Toggles the hidden layout and switches the arrow, icon and text colour to match.
    private fun zhankai(expand: ImageButton, action: LinearLayout, image: ImageView, text: TextView) {
        // Only GONE and VISIBLE are matched, so a view in the INVISIBLE state is left unchanged,
        // along with its icons and colour.
        when (action.visibility) {
            View.GONE -> {
                expand.setImageDrawable(ContextCompat.getDrawable(this@PreviewActivity, R.drawable.xd_arrow_right))
                image.setImageDrawable(ContextCompat.getDrawable(this@PreviewActivity, R.drawable.xd_shalou))
                text.setTextColor(ContextCompat.getColor(this@PreviewActivity, R.color.xd_orange))
                action.visibility = View.VISIBLE
            }
            View.VISIBLE -> {
                expand.setImageDrawable(ContextCompat.getDrawable(this@PreviewActivity, R.drawable.xd_drop_up))
                image.setImageDrawable(ContextCompat.getDrawable(this@PreviewActivity, R.drawable.xd_finish_green))
                text.setTextColor(ContextCompat.getColor(this@PreviewActivity, R.color.xd_green))
                action.visibility = View.GONE
            }
        }
    }
}
