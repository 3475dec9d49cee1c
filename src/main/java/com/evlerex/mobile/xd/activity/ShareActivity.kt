/*
 * Shows one inspection record, looked up by the header id passed in the intent, and lets the user
 * share a link to it through WeChat or the clipboard. onCreate calls initData to bind the views
 * and read headerId. It then asks HttpInterface.getDetails for the record and, in the callback,
 * fills the header fields, reformats the times and adds a ShareNodeFragment built from the
 * record's detail. The share button builds a URL with getShareNode, requests a short form of it
 * and opens ShareDiaog. The dialog's handlers read the link only when tapped, so a short link that
 * arrives later replaces the long one.
 */
package com.evlerex.mobile.xd.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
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
import com.evlerex.mobile.xd.callBack.InterfaceCallSuccess
import com.evlerex.mobile.xd.classes.HttpInterface
import com.evlerex.mobile.xd.classes.ShareDiaog
import com.evlerex.mobile.xd.classes.ShortUrl
import com.evlerex.mobile.xd.classes.ShortUrlResponse
import com.evlerex.mobile.xd.classes.TemplateUIBuilder
import com.evlerex.mobile.xd.classes.customToast
import com.evlerex.mobile.xd.fragment.ShareNodeFragment
import com.evlerex.mobile.xd.model.StoreInfo
import com.evlerex.mobile.xd.model.TemplateDetail

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat

class ShareActivity : BaseActivity(){
    /**
     * Set only in initData from the intent extra. Reading it before initData runs throws, and both
     * the detail request and getShareNode depend on it.
     */
    private lateinit var headerId: String
    private var templateId: String? = null
    private var templateDetail: TemplateDetail? = null

    private var storeName: TextView? = null
    private var user_name: TextView? = null
    private var arrive_time: TextView? = null
    private var leave_time: TextView? = null
    private var scoreArea: LinearLayout? =null
    private var score: TextView? = null
    private var fullscore: TextView? = null
    private var title: TextView? = null
    private var share : Button? = null
    private var back :ViewGroup? = null
    private var storeCode : TextView? = null
    private var storeInfo: StoreInfo? = null
    private var scoreHint: TextView ? =null
    val activity : Context = this
    /**
     * The same list instance goes to the fragment's setArguments and is later read by
     * getShareNode. Nothing in this class adds to it, so the share URL carries whatever entries it
     * holds when share is tapped.
     */
    private val shareNodes=ArrayList<String>()
    //微信开放平台应用id
    val APP_ID:String = "YOUR_WECHAT_APP_ID"
    //微信api
    var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_share)
        // Must run before the next lines, because back is still null and headerId uninitialised
        // until initData binds and reads them.
        initData()
        back?.setOnClickListener { finish() }
        HttpInterface.getDetails(activity, headerId,beId,object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                // Only the first TemplateDetail in the returned list is displayed; any further
                // entries are ignored.
                templateDetail = (data as ArrayList<TemplateDetail>)[0]
                Log.w("item",templateDetail?.headerId)
                title?.text = templateDetail?.templateName
                user_name?.text  = templateDetail?.inspectUser
                storeCode?.text = templateDetail?.objectCode
                storeName?.text = templateDetail?.objectName
                // The score row and hint appear only when fullScore is neither null nor empty. For
                // example, score "85" and fullScore "100" display as "85" and "/100"; otherwise
                // both views are removed from layout with GONE.
                if(templateDetail?.fullScore!="" && templateDetail?.fullScore!=null){
                    scoreArea?.visibility = View.VISIBLE
                    scoreHint?.visibility = View.VISIBLE
                    score?.text = templateDetail?.score
                    fullscore?.text = "/"+templateDetail?.fullScore

                }else{
                    scoreArea?.visibility = View.GONE
                    scoreHint?.visibility = View.GONE
                }

                // Parses the full timestamp pattern and re-prints it in the shorter form. Month,
                // day and hour lose their leading zeros and the seconds are dropped, so an hour of
                // 09 shows as 9.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date1 = sdf.parse(templateDetail?.startTime)
                val sdf1 = SimpleDateFormat("y/M/d H:mm")
                var dateString1 = sdf1.format(date1)
                arrive_time?.text = dateString1

                val endTime = templateDetail?.endTime
                // A null or empty end time is written to the view unchanged, which leaves it
                // blank. Any other value is reformatted with the same two patterns as the start
                // time.
                if(endTime==""||endTime==null){
                    leave_time?.text = endTime
                }else{
                    val date2 = sdf.parse(endTime)
                    val dateString2 = sdf1.format(date2)
                    leave_time?.text = dateString2
                }


                val detail = templateDetail?.detail

                // The fragment is added only when the record has a detail. It is built from the
                // TemplateUIBuilder root, which is asserted non-null, together with shareNodes.
                if(detail!=null){
                    val templateUIBuilder = TemplateUIBuilder.getBuilder(detail)
                    var ft: android.app.FragmentTransaction = getFragmentManager().beginTransaction()
                    var fragment: ShareNodeFragment? = ShareNodeFragment()
                    ft.add(R.id.container, fragment!!.setArguments(templateUIBuilder.root!!,shareNodes))
                    ft.commit()
                }

            }
        })

        // Every tap creates and registers a new WeChat API instance, starts a new short-link
        // request and opens a new dialog.
        share?.setOnClickListener {
            var shareUrl = "https://share-files.example/saas/env/share"+getShareNode()
            api = WXAPIFactory.createWXAPI(this, APP_ID, true)
            api?.registerApp(APP_ID)
            // shortUrl holds the full share address until a short link arrives, and both dialog handlers
            // read it only when tapped, so they send whatever value it holds at that moment.
            var shortUrl : String ? = shareUrl
            // The request is asynchronous and the dialog opens right away. A share made before the
            // reply arrives uses the long URL.
            generateShortUrl(shareUrl,object : InterfaceCallSuccess{
                override fun onSuccess(data: Any) {
                    // A safe cast is used because generateShortUrl passes an empty string instead
                    // of a list when no short links come back. In that case the cast yields null
                    // and shortUrl keeps the long address.
                    val txt = (data as? List<ShortUrl>)?.firstOrNull()
                    txt?.url_short?.let { shortUrl = it }
                }
            })
            val shareDiaog: ShareDiaog = ShareDiaog(activity)
            shareDiaog?.builder()?.show()
            shareDiaog?.onShareClickListener(object : ShareDiaog.ShareClickListener{
                override fun shareWechat() {
                    val webPage = WXWebpageObject()
                    webPage.webpageUrl = shortUrl
                    val mediaMessage = WXMediaMessage(webPage)
                    mediaMessage.title = "巡店报告"
                    mediaMessage.description = "巡店报告"
                    val req = SendMessageToWX.Req()
                    req.transaction = buildTransaction("webpage")
                    req.message = mediaMessage
                    // WXSceneSession sends the page to a chat rather than to the timeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    api?.sendReq(req)
                }

                override fun shareCopy() {
                    //获取剪贴板管理器：
                    val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // 创建普通字符型ClipData
                    val mClipData = ClipData.newPlainText(null, shortUrl)
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData)
                    // After copying, a custom toast view is inflated to confirm the copy.
                    val inflater = LayoutInflater.from(activity)
                    val mView= inflater.inflate(R.layout.xd_custom_toast, null)
                    val message = mView.findViewById<TextView>(R.id.toastMessage)
                    message.text = "复制成功"
                    val mToast = customToast(activity,mView)
                    mToast.show()

                }

            })

        }
    }

    /**
     * 初始化
     */
    private fun initData() {
        // The !! throws if the activity was started without a headerId extra.
        headerId = intent.getStringExtra("headerId")!!
        storeCode = findViewById(R.id.xd_storeCode)
        back = findViewById(R.id.button_backward)
        share = findViewById(R.id.share)
        storeName = findViewById(R.id.xd_storeName)
        user_name = findViewById(R.id.xd_user_name)
        arrive_time = findViewById(R.id.xd_arrive_time)
        leave_time = findViewById(R.id.xd_leave_time)
        title = findViewById(R.id.text_title)
        scoreArea = findViewById(R.id.xd_scoreArea)
        score = findViewById(R.id.xd_score)
        fullscore = findViewById(R.id.xd_fullscore)
        scoreHint = findViewById(R.id.xd_scoreHint)
    }

    fun generateShortUrl(url : String, callBack: InterfaceCallSuccess) {
        OkGo.get<ShortUrlResponse<List<ShortUrl>>>(Urls.GEN_SHORT_URL)
            .tag(activity)
            .params("source","YOUR_WEIBO_APP_KEY")
            .params("url_long",url)
            .execute(object : TzJsonCallback<ShortUrlResponse<List<ShortUrl>>>(
                this,
                object : TypeReference<ShortUrlResponse<List<ShortUrl>>>() {},
                loadingDialog
            ) {
                override fun onSuccess(response: Response<ShortUrlResponse<List<ShortUrl>>>?) {
                    super.onSuccess(response)
                    // When the body or its url_shorts is null, an empty string is sent instead of
                    // a list. The callers' safe cast then treats this as "no short link".
                    val shorts =  response?.body()?.url_shorts
                    if(shorts != null){
                        callBack.onSuccess(shorts)
                    }else{
                        callBack.onSuccess("")
                    }
                }
            })
    }

    /**
     * 生成分享路径
     */
    fun getShareNode() : String{
        // Builds the path appended to the share base. With headerId "h1" and nodes ["a","b"], the
        // loop produces "params=a:b" and the method returns "/h1.html?params=a:b". With no nodes
        // it returns "/h1.html?".
        var shareNode = "/" + headerId + ".html?"
        var index = 0
        var params = "params="
        for (node in shareNodes) {
            // index counts the nodes seen so far, so only the first node is added without a
            // leading colon.
            index++
            if(index==1 ){
                params+= node
            }else{
                params+= ":"+node
            }
        }

        return if(params!="params=") {
            shareNode +  params
        }else{
            shareNode
        }
    }

    /**
     * Toggles a collapsible section. When the section is visible, it is hidden and shown as
     * finished, with a drop-up arrow and green text. When it is gone, it is shown and marked
     * pending, with a right arrow and orange text. INVISIBLE matches neither branch, so nothing
     * changes.
     */
    private fun zhankai(button : ImageButton, hiddenLayout : LinearLayout, image : ImageView, text: TextView ) {
        when(hiddenLayout?.visibility){
            View.VISIBLE ->{
                button?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.xd_drop_up))
                image?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.xd_finish_green))
                text?.setTextColor(ContextCompat.getColor(this, R.color.xd_green))
                hiddenLayout?.visibility = View.GONE
            }
            View.GONE -> {
                button?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.xd_arrow_right))
                image?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.xd_shalou))
                text?.setTextColor(ContextCompat.getColor(this, R.color.xd_orange))
                hiddenLayout?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Passes every argument unchanged to shareWebPage1.
     */
    fun shareWebPage(wxApi: IWXAPI, httpUrl: String, isToFriend: Boolean, title: String, description: String) {
        shareWebPage1(wxApi, httpUrl, isToFriend, title, description)
    }

    /**
     * 分享网页
     */

    fun shareWebPage1(wxApi: IWXAPI, httpUrl: String, isToFriend: Boolean, title: String, description: String) {

        val webPage = WXWebpageObject()
        webPage.webpageUrl = httpUrl
        val mediaMessage = WXMediaMessage(webPage)
        mediaMessage.title = title
        mediaMessage.description = description
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = mediaMessage
        // isToFriend set to true posts to the WeChat timeline; false sends to a single chat.
        req.scene = if (isToFriend) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        // 调用api接口，发送数据到微信
        wxApi.sendReq(req)

    }


    fun bmpToByteArray(bmp: Bitmap): ByteArray {
        var bytes: ByteArray
        val output = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value of 100 for this format.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        bytes = output.toByteArray()
        // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out by
        // toByteArray.
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bytes
    }

    fun buildTransaction(type: String): String {
        // Tags the request so WeChat's reply can be matched to it, for example "webpage" followed
        // by the current milliseconds. Two calls within the same millisecond get the same tag.
        return type + System.currentTimeMillis()
    }

}
