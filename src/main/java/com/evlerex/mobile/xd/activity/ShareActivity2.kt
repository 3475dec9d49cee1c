/*
 * Shows one inspection report fetched by headerId, turns its flat detail rows into a three-level
 * tree for ShareAdapter, and lets the user pick nodes to share as a WeChat webpage link or as
 * copied text. onCreate binds views through initData, then requests the details asynchronously.
 * The callback fills the header fields, builds the tree, rewrites each node's nodeSeq into a
 * "*"-joined path and hands the roots to the adapter. The share button gathers selected nodes into
 * shareNodes and getShareNode turns them into a URL path. generateShortUrl may later swap that URL
 * for a short one, and the dialog reads whichever URL is current when a button is clicked.
 */
package com.evlerex.mobile.xd.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.adapter.ShareAdapter
import com.evlerex.mobile.xd.callBack.InterfaceCallSuccess
import com.evlerex.mobile.xd.classes.HttpInterface
import com.evlerex.mobile.xd.classes.ShareDiaog
import com.evlerex.mobile.xd.classes.ShortUrl
import com.evlerex.mobile.xd.classes.ShortUrlResponse
import com.evlerex.mobile.xd.classes.customToast
import com.evlerex.mobile.xd.model.NewDetail
import com.evlerex.mobile.xd.model.StoreInfo
import com.evlerex.mobile.xd.model.TemplateDetail3
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref

/**
 * Opened through this ARouter path; the caller must supply a "headerId" string extra, which
 * initData reads.
 */
@Route(path = "/xd/share2")
class ShareActivity2 : BaseActivity() {
    /**
     * Set only in initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var headerId: String
    val activity: Context = this
    private var storeCode: TextView? = null
    private var storeName: TextView? = null
    private var user_name: TextView? = null
    private var arrive_time: TextView? = null
    private var leave_time: TextView? = null
    private var title: TextView? = null
    private var score: TextView? = null
    private var fullscore: TextView? = null
    private var scoreArea: LinearLayout? = null
    private var scoreHint: TextView? = null
    /**
     * The first element of the detail response; it stays null until the getDetails callback runs.
     */
    var templateDetail: TemplateDetail3? = null
    private var back: ViewGroup? = null
    private var share: Button? = null
    /**
     * Cleared and refilled on every share click, then read by getShareNode to build the query
     * string.
     */
    val shareNodes = ArrayList<String>()
    private var storeInfo: StoreInfo? = null
    /**
     * Holds only the level-1 nodes as data; level-2 and level-3 nodes are reached through each
     * node's children.
     */
    val adapter = ShareAdapter()
    private var templateId: String? = null
    /**
     * Replaced by a new registered instance on every share click, not created in onCreate.
     */
    private var api : IWXAPI? = null
    val APP_ID = "YOUR_WECHAT_APP_ID"

    fun getApi() : IWXAPI? {
        return api
    }

    fun setApi(api: IWXAPI?) {
        this.api = api
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_share2)

        // Must follow setContentView because it looks up views in this layout, and it must precede
        // getDetails because that call reads headerId.
        initData()

        // The safe call means no listener is attached if the layout has no button_backward view.
        back?.setOnClickListener {
            finish()
        }

        // Everything that depends on the report is filled in inside this callback, so the screen
        // shows empty fields until it returns.
        HttpInterface.getDetails(activity, headerId, beId, object : InterfaceCallSuccess {
            override fun onSuccess(result: Any) {

                // Serialising result and parsing it back converts whatever object type the
                // callback delivers into typed TemplateDetail3 items.
                val templateDetails: List<TemplateDetail3> = JSON.parseArray(
                    JSON.toJSONString(
                        result
                    ), TemplateDetail3::class.java
                )

                // Only the first report is shown; an empty list throws here.
                templateDetail = templateDetails[0]

                Log.w("item", templateDetail?.headerId)

                title?.text = templateDetail?.templateName
                user_name?.text = templateDetail?.inspectUser
                storeCode?.text = templateDetail?.objectCode
                storeName?.text = templateDetail?.objectName
                // Without a full score the score row and hint are hidden. Otherwise score "85" and
                // fullScore "100" show as "85" and "/100".
                if (templateDetail?.fullScore == "" || templateDetail?.fullScore == null) {
                    scoreArea?.visibility = LinearLayout.GONE
                    scoreHint?.visibility = View.GONE
                } else {
                    scoreArea?.visibility = LinearLayout.VISIBLE
                    scoreHint?.visibility = View.VISIBLE
                    score?.text = templateDetail?.score
                    fullscore?.text = "/" + templateDetail?.fullScore
                }

                // startTime must match yyyy-MM-dd HH:mm:ss or parse throws. The y/M/d H:mm output
                // drops leading zeros on date parts and the seconds.
                var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val dat = sdf.parse(templateDetail?.startTime)
                val fmt = SimpleDateFormat("y/M/d H:mm")
                val arriveTime = fmt.format(dat)
                arrive_time?.text = arriveTime

                // Only a non-empty endTime is reformatted; an empty value is written as-is, so the
                // field shows blank.
                if (templateDetail?.endTime != "" && templateDetail?.endTime != null) {
                    val dat1 = sdf.parse(templateDetail?.endTime)
                    val fmt1 = SimpleDateFormat("y/M/d H:mm")
                    val leaveTime = fmt1.format(dat1)
                    leave_time?.text = leaveTime
                } else {
                    leave_time?.text = templateDetail?.endTime
                }

                // build the three-level node tree from the flat detail list
                var detailList = ArrayList<NewDetail>()
                // A single pass in list order, so a row attaches only if its parent appeared
                // earlier. For example, A(level 1), B(level 2, parent A) and C(level 3, parent B)
                // give A.children=[B] and B.children=[C]. A child listed before its parent, or any
                // other nodeLevel, is left out of the tree.
                for(detail in templateDetail?.detail!!) {
                    if(detail.nodeLevel == "1") {
                        detailList.add(detail)
                    } else if(detail.nodeLevel == "2") {
                        for(pdetail in detailList) {
                            if(pdetail.templateLineId == detail.parentTemplateLineId) {
                                pdetail.children.add(detail)
                            }
                        }
                    } else if (detail.nodeLevel == "3") {
                        for(pdetail in detailList) {
                            for(ppdetail in pdetail.children) {
                                if(ppdetail.templateLineId == detail.parentTemplateLineId) {
                                    ppdetail.children.add(detail)
                                }
                            }
                        }
                    }
                }

                // prefix each child's node sequence with its parents' sequences, joined by "*"
                for(detail in detailList) {
                    // Rewrites nodeSeq in place. With A="1", B="2" and C="3", B becomes "1*2" and
                    // C becomes "1*2*3". Running this loop twice on the same objects would prefix
                    // the paths again.
                    var pnode = detail.nodeSeq
                    for(child in detail.children) {
                        var node = pnode + "*" + child.nodeSeq
                        child.nodeSeq = node
                        for(ppchild in child.children) {
                            ppchild.nodeSeq = node + "*" + ppchild.nodeSeq
                        }
                    }
                }

                // Header clicks are ignored; the other callbacks change select flags and redraw
                // only the rows they touch.
                adapter.mOnClickListener = (object : ShareAdapter.OnClickListener {
                    override fun onHeaderClick(postion: Int) {

                    }

                    // Scans only the top-level list and marks every root whose templateLineId
                    // equals tid; children are never matched here.
                    override fun onItemSelectAll(tid: String) {
                        adapter.data?.forEachIndexed { index, detail ->
                            if(detail.templateLineId == tid) {
                                adapter.data!![index].select = true
                                adapter.notifyItemChanged(index)
                            }
                        }
                    }

                    override fun onItemUnSelectAll(tid: String) {
                        adapter.data?.forEachIndexed { index, detail ->
                            if(detail.templateLineId == tid) {
                                adapter.data!![index].select = false
                                adapter.notifyItemChanged(index)
                            }
                        }
                    }

                    // Flips the row's flag, passes the new state on by position to
                    // adapter.selectAll or adapter.unSelectAll, then redraws that row.
                    override fun onSelectClick(posistion : Int, tid : String) {
                        adapter.data!![posistion].select = !adapter.data!![posistion].select
                        if(adapter.data!![posistion].select) {
                            adapter.selectAll(posistion)
                        } else {
                            adapter.unSelectAll(posistion)
                        }
                        adapter.notifyItemChanged(posistion)
                    }

                })

                // A GridLayoutManager with span 1 lays the roots out as a single column.
                adapter.data = (detailList)
                val recycleView : RecyclerView = findViewById(R.id.xd_share2_recycle_view)
                recycleView.adapter = adapter
                recycleView.layoutManager = GridLayoutManager(this@ShareActivity2, 1)
            }
        })

        // Each node is included by its own select flag. Level-3 nodes are added whatever their
        // isLeaf value.
        share?.setOnClickListener {
            // A selected non-leaf node is not added itself, only its selected descendants. An
            // unselected leaf also falls into the else branch, where its empty children add
            // nothing.
            shareNodes.clear()
            (adapter.data?: ArrayList<NewDetail>()).forEach { detail ->
                if(detail.isLeaf == "1" && detail.select) {
                    shareNodes.add(detail.nodeSeq)
                } else {
                    detail.children.forEach {
                        if(it.isLeaf == "1" && it.select) {
                            shareNodes.add(it.nodeSeq)
                        } else {
                            it.children.forEach {
                                if(it.select) {
                                    shareNodes.add(it.nodeSeq)
                                }
                            }
                        }
                    }
                }
            }

            // For example, headerId "h1" and nodes ["1*2", "1*3"] give "/h1.html?params=1*2:1*3".
            var params = getShareNode()

            api = WXAPIFactory.createWXAPI(this, APP_ID, true)
            api?.registerApp(APP_ID)

            var url = "https://fileserver.example/saas/env/share$params"
            // gen short url
            var shortUrl : Ref.ObjectRef<String> = Ref.ObjectRef<String>()
            shortUrl.element = url
            // The request is asynchronous. shortUrl.element holds the long url until this callback runs,
            // so the dialog listeners read it through the Ref holder at click time.
            generateShortUrl(url, object : InterfaceCallSuccess {
                override fun onSuccess(data: Any) {
                    // Only the first short URL in the response is used; without one the long url stays.
                    ((data as List<*>).firstOrNull() as ShortUrl?)?.url_short?.let { shortUrl.element = it }
                }
            })

            // The dialog is shown before its listener is attached; both happen in the same click
            // handler.
            val diaog = ShareDiaog(activity)
            diaog.builder()
                .show()

            diaog.onShareClickListener(object : ShareDiaog.ShareClickListener {
                // The webpage URL is read from the Ref holder when this button is clicked, so it
                // is the short URL only if the request has already returned.
                override fun shareWechat() {
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = shortUrl.element
                    val msg = WXMediaMessage(webpage)
                    msg.mediaObject = webpage
                    msg.title = "巡店报告"
                    msg.description = "巡店报告"

                    val req = SendMessageToWX.Req()
                    // Tags the request as "webpage" followed by the current time in milliseconds.
                    req.transaction = buildTransaction("webpage")
                    req.message = msg
                    req.scene = 0
                    api?.sendReq(req)

                }

                // Copies the current URL as plain text with no label, then confirms through a
                // toast built from xd_custom_toast.
                override fun shareCopy() {
                    val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText(null, shortUrl.element)
                    clipboardManager.primaryClip = clipData

                    val inflater = LayoutInflater.from(activity)
                    val view = inflater.inflate(R.layout.xd_custom_toast, null)
                    val textView = view.findViewById<TextView>(R.id.toastMessage)
                    textView.text = "复制成功"
                    val toast = customToast(activity, view)
                    toast.show()
                }
            })
        }
    }

    private fun initData() {
        // The cast throws if the extra is absent, because getStringExtra then returns null.
        headerId = intent.getStringExtra("headerId") as String
        storeCode = findViewById<View>(R.id.xd_storeCode) as TextView?
        back = findViewById<View>(R.id.button_backward) as ViewGroup?
        share = findViewById<View>(R.id.share) as Button?
        storeName = findViewById<View>(R.id.xd_storeName) as TextView?
        user_name = findViewById<View>(R.id.xd_user_name) as TextView?
        arrive_time = findViewById<View>(R.id.xd_arrive_time) as TextView?
        leave_time = findViewById<View>(R.id.xd_leave_time) as TextView?
        title = findViewById<View>(R.id.text_title) as TextView?
        scoreArea = findViewById<View>(R.id.xd_scoreArea) as LinearLayout?
        score = findViewById<View>(R.id.xd_score) as TextView?
        fullscore = findViewById<View>(R.id.xd_fullscore) as TextView?
        scoreHint = findViewById<View>(R.id.xd_scoreHint) as TextView?
    }

    /**
     * Sends the long URL as url_long in a GET to Urls.GEN_SHORT_URL. tag(this) groups the request
     * under this activity in OkGo, and the TypeReference gives the callback the full generic type
     * to parse.
     */
    internal fun generateShortUrl(
        url: String,
        callBack: InterfaceCallSuccess
    ) {
        OkGo.get<ShortUrlResponse<List<ShortUrl>>>(Urls.GEN_SHORT_URL)
            .tag(this)
            .params("source", "YOUR_SHORT_URL_SOURCE_KEY")
            .params("url_long", url)
            .execute(object : TzJsonCallback<ShortUrlResponse<List<ShortUrl>>>(
                this,
                object :
                    TypeReference<ShortUrlResponse<List<ShortUrl>>>() {}, loadingDialog
            ) {
                override fun onSuccess(response: Response<ShortUrlResponse<List<ShortUrl>>>?) {
                    // The base callback runs first; the result is only forwarded afterwards.
                    super.onSuccess(response)
                    val t = response?.body()
                    // Without a body or url_shorts the callback is not called.
                    val data : List<ShortUrl> = t?.url_shorts ?: return
                    // Forwards the list of ShortUrl objects untyped; the caller casts it back and
                    // reads the first entry.
                    callBack.onSuccess(data)
                }
            })
    }

    /**
     * Joins shareNodes with ":" after "params=". With no nodes the result keeps the trailing "?",
     * such as "/h1.html?".
     */
    fun getShareNode() : String {
        var url = "/${headerId}.html?"
        var params = "params="
        for((index, node) in shareNodes.withIndex()) {
            // True only for the first node, which gets no leading separator.
            if(index+1 == 1) {
                params += node
            } else {
                params += ":$node"
            }
        }
        if(params != "params=") {
            url += params
        }
        return url
    }

    /**
     * Toggles hiddenLayout between VISIBLE and GONE, swapping the button icon, the image and the
     * text colour. Any other visibility value such as INVISIBLE leaves everything unchanged.
     */
    private fun zhankai(
        button: ImageButton,
        hiddenLayout: LinearLayout,
        backlogImage: ImageView,
        backlogText: TextView
    ) {
        val visibility = hiddenLayout.visibility
        when (visibility) {
            View.VISIBLE -> {
                button.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.xd_drop_up))
                backlogImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.xd_finish_green))
                backlogText.setTextColor(ContextCompat.getColor(this, R.color.xd_green))
                hiddenLayout.visibility = View.GONE
            }
            View.GONE -> {
                button.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.xd_arrow_right))
                backlogImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.xd_shalou))
                backlogText.setTextColor(ContextCompat.getColor(this, R.color.xd_orange))
                hiddenLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Passes every argument unchanged to shareWebPage1.
     */
    fun shareWebPage(wxApi: IWXAPI, httpUrl: String, isToFriend: Boolean, title: String, description: String) {
        shareWebPage1(wxApi, httpUrl, isToFriend, title, description)
    }

    fun shareWebPage1(wxApi: IWXAPI, httpUrl: String, isToFriend: Boolean, title: String, description: String) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = httpUrl
        val mediaObject = webpage
        val msg = WXMediaMessage(mediaObject)
        msg.mediaObject = mediaObject
        msg.title = title
        msg.description = description

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        // isToFriend true targets the timeline scene and false targets the session scene.
        req.scene =
            if (isToFriend) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        wxApi.sendReq(req)
    }

    /**
     * Compresses the bitmap to PNG in memory and returns the bytes. A failure while closing the
     * stream is only printed, and the bytes are still returned.
     */
    fun bmpToByteArray(bmp: Bitmap): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Two calls within the same millisecond with the same type return equal strings.
     */
    fun buildTransaction(type: String): String {
        return type + System.currentTimeMillis()
    }
}
