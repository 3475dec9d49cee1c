/*
 * Shows one inspection record, identified by the headerId intent extra. It loads the template
 * details, builds a NodeFragment tree into the container and tracks edits through isChanged. Save,
 * preview and submit flatten the leaves into DetailForUpload rows in save and send them with
 * savaData; preview and submit save first only when isChanged is set. submit and the preview
 * result run checkFinishable, which validates required leaves and scrolls to the first one missing
 * input. The toolbar button and the back key both finish directly when nothing changed and
 * otherwise ask through BackDialogListener whether to save.
 */
package com.evlerex.mobile.xd.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.TypeReference
import com.google.gson.Gson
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
import com.evlerex.mobile.xd.classes.HideUtil
import com.evlerex.mobile.xd.classes.HttpInterface
import com.evlerex.mobile.xd.classes.SoftKeyBoardListener
import com.evlerex.mobile.xd.classes.TemplateUIBuilder
import com.evlerex.mobile.xd.classes.customToast
import com.evlerex.mobile.xd.fragment.LoadingFragment
import com.evlerex.mobile.xd.fragment.NodeFragment
import com.evlerex.mobile.xd.model.DetailForUpload
import com.evlerex.mobile.xd.model.StoreInfo
import com.evlerex.mobile.xd.model.TemplateDetail
import com.evlerex.mobile.xd.model.V3RequestBody
import es.dmoral.toasty.Toasty
import java.text.SimpleDateFormat

@Route(path = "/xd/infoCollect")
class InfoCollectActivity : BaseActivity() {
    private var biaoti: RelativeLayout? = null
    private var graybg: LinearLayout? = null
    private var storeCode: TextView? = null
    private var storeName: TextView? = null
    private var title: TextView? = null
    private var user_name: TextView? = null
    private var arrive_time: TextView? = null
    private var leave_time: TextView? = null
    private var save: Button? = null
    private var submit: Button? = null
    private var preview: RelativeLayout? = null
    private var scrollview: ScrollView? = null
    private val storeInfo: StoreInfo? = null
    /**
     * Read from the intent in initData, which onCreate calls before registering any listener that
     * uses it.
     */
    internal lateinit var headerId: String
    private var templateDetail: TemplateDetail? = null
    lateinit var data: Array<String>

    var loading = LoadingFragment()
    /**
     * Shared buffer that save and BackDialogListener both refill before each upload. It is cleared
     * first, so it holds only the rows of the latest save.
     */
    internal val detailsData = ArrayList<DetailForUpload>()
    internal val activity: Context = this
    private var isFirst = true
    /**
     * Passed into the root NodeFragment in onCreate. save, checkFinishable and BackDialogListener
     * iterate it to collect or validate input.
     */
    internal val leaves = ArrayList<NodeFragment>()
    /**
     * Set by the fragment change listener and cleared after the initial load and after each
     * successful save. Back handling, preview and submit read it to decide whether a save has to
     * come first.
     */
    var isChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_info_collect)
        // initData has to run first: it reads headerId and finds the buttons that the null checks
        // below rely on.
        initData()
        findViewById<RelativeLayout>(R.id.button_backward).setOnClickListener(BackClickListener(this))
        if (save != null)
            save!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    loading.show(fragmentManager, "xd")
                    save(0)
                }
            })
        // Loads the record; the first element of the returned list is taken as the TemplateDetail.
        HttpInterface.getDetails(activity, headerId, beId, object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                val templateBuilder = TemplateUIBuilder
                templateDetail = (data as ArrayList<*>)[0] as TemplateDetail
                if (title != null) title?.text = templateDetail?.templateName
                if (storeCode != null) storeCode?.text = templateDetail?.objectCode
                if (storeName != null) storeName?.text = templateDetail?.objectName
                if (user_name != null) user_name?.text = templateDetail?.inspectUser

                @SuppressLint("SimpleDateFormat")
                val start = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(templateDetail?.startTime)
                val startTime = SimpleDateFormat("yyyy/MM/dd HH:mm").format(start)
                if (arrive_time != null) arrive_time?.text = startTime
                if (templateDetail?.endTime != null && templateDetail?.endTime != "") {
                    val end = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(templateDetail?.endTime)
                    val endTime = SimpleDateFormat("yyyy/MM/dd HH:mm").format(end)
                    if (leave_time != null) leave_time?.text = endTime
                } else {
                    if (leave_time != null) leave_time?.text = templateDetail?.endTime
                }
                if (templateDetail?.detail != null) {
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    val builder = templateBuilder.getBuilder(templateDetail?.detail!!)
                    val recursiveToFragment = NodeFragment().setArguments(builder.root!!, leaves, activity, isChanged)
                    val pager = findViewById<LinearLayout>(R.id.container)
                    recursiveToFragment.setOnChangedListener(object : NodeFragment.OnChangedListener {
                        override fun onChanged() {
                            Log.w("onchange", "call")
                            // A change counts only once the container has children, so callbacks
                            // fired before the fragment's views are in place leave the flag
                            // untouched.
                            if (pager.childCount > 0) {
                                isChanged = true
                            }
                        }
                    })
                    fragmentTransaction.add(R.id.container, recursiveToFragment)
                    fragmentTransaction.commit()
                }
                Log.w("onchange", isChanged.toString() + "")
                // Reset after the tree is built, so the loaded values start out as unedited.
                isChanged = false
            }

        })
        if (preview != null) {
            preview?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    loading.show(fragmentManager, "xd")
                    // With unsaved edits, save(1) uploads first and then opens preview itself.
                    // Otherwise preview opens directly with request code 1, which onActivityResult
                    // matches.
                    if (isChanged) {
                        save(1)
                    } else {
                        val bundle = getIntent().getExtras()
                        bundle.putBoolean("finish", checkFinishable(0))
                        bundle.putString("headerId", headerId)
                        ARouter.getInstance().build("/xd/preview2").with(bundle).navigation(this@InfoCollectActivity, 1)
                    }
                }
            })
        }

        if (submit != null) {
            submit?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    loading.show(fragmentManager, "xd")
                    if (isChanged) {
                        save(2)
                    } else {
                        submit()
                    }
                }
            })
        }
        graybg = findViewById(R.id.xd_graybg)
        scrollview = findViewById(R.id.xd_scroll)
        HideUtil.init(this, scrollview)
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                Log.w("SoftKeyboardOpened", "SoftKeyboardOpened")
            }

            override fun keyBoardHide(height: Int) {
                Log.w("SoftKeyboardClosed", "SoftKeyboardClosed")
                // Dropping focus when the keyboard hides keeps no field holding the cursor.
                window.decorView.clearFocus()
            }
        })
    }

    /**
     * action selects what follows a successful upload: 0 only confirms with a toast, 1 also opens
     * preview, and 2 continues into submit. Each leaf becomes one row. For example, titleIndex [1,
     * 3] with radioIndex 2 writes the two texts to v2 and v4, then replaces v2 with selectRadio,
     * because the radio index is one-based and applied last.
     */
    private fun save(action: Int) {
        detailsData.clear()
        for (leaf in leaves) {
            val detail = DetailForUpload()
            var i = 0
            if (leaf.titleTexts1.size > 0)
                for (text in leaf.titleTexts1) {
                    if (leaf.titleIndex.get(i) == 0) {
                        detail.v1 = text.text.toString().trim()
                    } else if (leaf.titleIndex.get(i) == 1) {
                        detail.v2 = text.text.toString().trim()
                    } else if (leaf.titleIndex.get(i) == 2) {
                        detail.v3 = text.text.toString().trim()
                    } else if (leaf.titleIndex.get(i) == 3) {
                        detail.v4 = text.text.toString().trim()
                    }
                    i++
                }
            if (leaf.radioIndex != null) {
                if (leaf.radioIndex == 1) {
                    detail.v1 = leaf.selectRadio
                } else if (leaf.radioIndex == 2) {
                    detail.v2 = leaf.selectRadio
                } else if (leaf.radioIndex == 3) {
                    detail.v3 = leaf.selectRadio
                } else if (leaf.radioIndex == 4) {
                    detail.v4 = leaf.selectRadio
                }
            }
            detail.lineId = leaf.detail?.lineId
            detail.v1RemarkText = leaf.remark?.text?.toString()?.trim() ?: ""
            // The chosen labels are sent as one comma-separated string; an empty list gives an
            // empty string.
            detail.v1RemarkLabel = leaf.choosedlabels.joinToString(",")
            detail.picture = leaf.calculate()
            detailsData.add(detail)
        }
        savaData(headerId!!, detailsData, beId, object : InterfaceCallSuccess {
            override fun onSuccess(obj: Any) {
                // For action 2 the loading dialog stays up, because submit stops it on each of its
                // own paths.
                if (action == 1 || action == 0)
                    loading.stop()
                if (action == 1 || action == 0) {
                    val inflater = LayoutInflater.from(activity)
                    val layout = inflater.inflate(R.layout.xd_custom_toast, null)
                    val textview: TextView = layout.findViewById(R.id.toastMessage)
                    textview.text = "保存成功"
                    customToast(activity, layout).show()
                }
                isChanged = false
                if (action == 1) {
                    val bundle = getIntent().getExtras()
                    bundle.putBoolean("finish", checkFinishable(0))
                    bundle.putString("headerId", headerId)
                    // Request code 1 lets onActivityResult re-check required fields when preview
                    // returns OK.
                    ARouter.getInstance().build("/xd/preview2").with(bundle).navigation(this@InfoCollectActivity, 1)
                } else if (action == 2) submit()
            }

        })
    }

    /**
     * Runs checkFinishable(1) so missing required fields get marked and scrolled to. Only when
     * every check passes does it ask for confirmation before finishing the patrol; the prompt
     * warns that the report cannot be corrected afterwards.
     */
    private fun submit() {
        if (checkFinishable(1)) {//先检查所有必填项
            val dialog = CustomDialogFragment.newInstance("确认生成巡店报告？生成后将无法更正。", "确定", "取消")
            val ft = supportFragmentManager.beginTransaction()

            dialog.setdialogListener(object : CustomDialogFragment.DialogCompleteListener {
                override fun onDialogComplete() {
                    partrolFinish(headerId!!, object : InterfaceCallSuccess {
                        override fun onSuccess(data: Any) {
                            loading.stop()
                            Log.w("preview", "巡店结束成功!")
                            val inflater = LayoutInflater.from(activity)
                            val layout = inflater!!.inflate(R.layout.xd_custom_toast, null)
                            val textview = layout.findViewById<TextView>(R.id.toastMessage)
                            textview.text = "巡店结束"
                            customToast(activity, layout).show()
                        }

                    })
                    // Navigation to the patrol list starts right after the finish request is sent,
                    // not from its callback.
                    val bundle = Bundle()
                    ARouter.getInstance().build("/xd/shopPatrol").with(bundle).navigation()
                }

                override fun onDialogCancel() {
                    loading.stop()
                }
            })
            dialog.show(ft, "InfoCollect")
        } else {
            loading.stop()
            val inflater = LayoutInflater.from(activity)
            val layout = inflater!!.inflate(R.layout.xd_custom_toast, null)
            val textview = layout.findViewById<TextView>(R.id.toastMessage)
            textview.text = "存在必填项没有填写，请填写完整"
            customToast(activity, layout).show()
        }
    }

    private fun initData() {
        // The cast to String throws when the headerId extra is absent, so the activity must be
        // launched with it.
        headerId = intent.getStringExtra("headerId") as String
        user_name = findViewById(R.id.xd_user_name)
        arrive_time = findViewById(R.id.xd_arrive_time)
        leave_time = findViewById(R.id.xd_leave_time)
        save = findViewById(R.id.save)
        submit = findViewById(R.id.submit)
        preview = findViewById(R.id.preview)
        biaoti = findViewById(R.id.biaoti)
        storeCode = findViewById(R.id.xd_storeCode)
        storeName = findViewById(R.id.xd_storeName)
        title = findViewById(R.id.text_title)
    }

    fun partrolFinish(headerId: String, callBack: InterfaceCallSuccess) {
        // the header id sent is always the one the activity was started with
        val intentHeaderId = intent.getStringExtra("headerId")

        // Sent as a form post with a fixed userId of 1. callBack runs only when the response
        // reports SUCCESS with a non-null returnObject; any other result shows an error toast.
        OkGo.post<V3Response<String>>(Urls.PATROL_FINASH)//
                .tag(activity)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("userId", "1")
                .params("headerId", intentHeaderId)
                .execute(object : TzJsonCallback<V3Response<String>>(this@InfoCollectActivity, object : TypeReference<V3Response<String>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<String>>?) {
                        super.onSuccess(response)
                        val data = response?.body()
                        if (data?.returnObject != null && data.result.equals("SUCCESS")) {
                            callBack.onSuccess(data.returnObject!!)
                        } else {
                            Toasty.error(activity, "没有数据!", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    /**
     * Wraps the rows in a V3RequestBody with the fixed userId 1 and posts them as JSON. Callers
     * hear back only on a SUCCESS result with a non-null returnObject. On any other result the
     * loading dialog is stopped here, because no caller callback will run to stop it.
     */
    fun savaData(headerId: String, detailsData: ArrayList<DetailForUpload>, beId: String, callBack: InterfaceCallSuccess) {
        val body = V3RequestBody<ArrayList<DetailForUpload>>()
        body.headerId = headerId
        body.userId = "1"
        body.detail = detailsData
        val jsonData = Gson().toJson(body)
        Log.w("jsonData", jsonData)
        OkGo.post<V3Response<String>>(Urls.SAVE_DETAILS)//
                .tag(activity)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .upJson(jsonData)
                .execute(object : TzJsonCallback<V3Response<String>>(this@InfoCollectActivity, object : TypeReference<V3Response<String>>() {

                }, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<String>>?) {
                        super.onSuccess(response)
                        val data = response?.body()
                        if (data?.returnObject != null && data.result.equals("SUCCESS")) {
                            callBack.onSuccess(data.returnObject!!)
                        } else {
                            Toasty.error(activity, "没有数据!", Toast.LENGTH_SHORT).show()
                            loading.stop()
                        }
                    }
                })
    }

    @Override
    override fun onPause() {
        super.onPause()
        // The loading dialog is dismissed whenever the activity leaves the foreground.
        loading.stop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.w("resultCode", resultCode.toString() + " " + requestCode)
        // Request code 1 is the one used when opening preview. On an OK result the required fields
        // are checked again with hints shown.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            checkFinishable(1)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Acts only on the first press, ignoring auto-repeat, and makes the same choice as
        // BackClickListener. Returning true consumes the key, so the default back handling does
        // not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            if (!isChanged) {
                finish()
            } else {
                val dialog = CustomDialogFragment.newInstance("是否保存本次编辑结果", "保存", "不保存")
                val ft = supportFragmentManager.beginTransaction()
                dialog.setdialogListener(BackDialogListener(this))
                dialog.show(ft, "InfoCollect")
            }

            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns true when every required leaf (detail.isNull equal to "1") has at least
     * reqPictureQty pictures and no blank title text. It stops at the first failing leaf. With
     * hint 1 it shows that leaf's bitian marker, expands a collapsed parent when nodeLevel is
     * neither 1 nor 2, and scrolls the leaf into view after 500 ms. Leaves checked before the
     * failure get their marker hidden; leaves after it are not visited.
     */
    fun checkFinishable(hint: Int): Boolean {
        var finishable = true
        nodeFor@ for (leaf in leaves!!) {
            if (leaf.detail?.isNull.equals("1")) {
                val location = IntArray(2)
                biaoti?.getLocationOnScreen(location)

                // gap is the on-screen bottom edge of the biaoti bar: its top y plus its height.
                // The scroll below aims to place the leaf's name just under that edge.
                val gap = biaoti?.height!! + location[1]
                val images = leaf.pictures
                if (leaf.detail?.reqPictureQty != null) {
                    // reqPictureQty is a string here; a non-numeric value makes toInt throw.
                    if (images.size < leaf.detail!!.reqPictureQty!!.toInt()) {
                        if (hint == 1) {
                            leaf.bitian?.visibility = View.VISIBLE
                            if (leaf.treeNode?.detail?.nodeLevel != "1" && leaf.treeNode?.detail?.nodeLevel != "2") {
                                if (!leaf.parent!!.drop) leaf.parent!!.title?.performClick()
                            }
                            // The delay lets the parent expansion lay out before the leaf's screen
                            // position is measured. Every branch scrolls to scrollY + location -
                            // gap. For example, with scrollY 300, the name at y 800 and gap 220,
                            // it scrolls to 880, leaving the name at y 220 just below the bar. A
                            // name at exactly y 0 matches no branch, so no scroll happens.
                            scrollview?.postDelayed(object : Runnable {
                                override fun run() {
                                    val location = IntArray(2)
                                    leaf.name!!.getLocationOnScreen(location)
                                    val scrollHeight = scrollview?.getChildAt(0)?.height
                                    val scrollY = scrollview?.scrollY
                                    val display = leaf.resources.getDisplayMetrics()
                                    val width = display.widthPixels
                                    val height = display.heightPixels
                                    Log.w("mResponseeeeeeeeee", "" + scrollHeight!! + " " + scrollview?.measuredHeight!! + " " + location[1] + " " + height + " " + scrollY!! + " " + gap)
                                    if (location[1] < gap && location[1] > 0) scrollview?.smoothScrollTo(0, scrollY!! + location[1] - gap)
                                    else if (location[1] < 0) {
                                        scrollview?.smoothScrollTo(0, location[1] + scrollY!! - gap)
                                    } else if (location[1] >= gap) {
                                        scrollview?.smoothScrollTo(0, scrollY!! + location[1] - gap)
                                    }
                                }
                            }, 500)

                        }
                        finishable = false
                        break
                    }
                }
                if (leaf.titleTexts1.size > 0) {
                    titleFor@ for (text in leaf.titleTexts1) {
                        // A text counts as missing when it is empty or contains only whitespace.
                        if (text.text?.toString() == null || text.text?.toString()?.trim() == "") {
                            if (hint == 1) {
                                leaf.bitian?.visibility = View.VISIBLE
                                if (leaf.treeNode?.detail?.nodeLevel != "1" && leaf.treeNode?.detail?.nodeLevel != "2") {
                                    if (!leaf.parent!!.drop) leaf.parent!!.title?.performClick()
                                }
                                scrollview?.postDelayed(object : Runnable {
                                    override fun run() {
                                        val location = IntArray(2)
                                        leaf.name!!.getLocationOnScreen(location)
                                        val scrollHeight = scrollview?.getChildAt(0)?.height
                                        val scrollY = scrollview?.scrollY
                                        val display = leaf.resources.getDisplayMetrics()
                                        val width = display.widthPixels
                                        val height = display.heightPixels
                                        Log.w("mResponseeeeeeeeee", "" + scrollHeight!! + " " + scrollview?.measuredHeight!! + " " + location[1] + " " + height + " " + scrollY!!)
                                        if (location[1] < gap && location[1] > 0) scrollview?.smoothScrollTo(0, scrollY!! + location[1] - gap)
                                        else if (location[1] < 0) {
                                            scrollview?.smoothScrollTo(0, location[1] + scrollY!! - gap)
                                        } else if (location[1] >= gap) {
                                            scrollview?.smoothScrollTo(0, scrollY!! + location[1] - gap)
                                        }
                                        // After scrolling, the blank field is made focusable so
                                        // the user can tap straight into it.
                                        text.isFocusable = true
                                        text.isFocusableInTouchMode = true
                                    }
                                }, 500)
                            }
                            finishable = false
                            // The labelled break exits the outer leaves loop, not just this text
                            // loop.
                            break@nodeFor
                        }
                    }
                }

                // Reached only by a required leaf that passed both checks, clearing any marker
                // left from an earlier failed check.
                leaf.bitian?.visibility = View.GONE
            }
        }
        return finishable
    }


}
