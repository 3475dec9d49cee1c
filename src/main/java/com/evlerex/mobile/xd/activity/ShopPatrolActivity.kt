/*
 * Lets the user pick a patrol template and a store they have signed in at, then asks the server
 * for a patrol header and opens the info-collection screen with it; below that it lists up to
 * three recent patrol records. onCreate starts location updates that keep `point` current, and
 * loads the templates into the spinner and the first signed store into `storeInfo`. The start
 * button chains checkIsSign, then getHeaderId, then navigation, reading `templateId`, `storeInfo`
 * and `point`. These fields are filled by asynchronous callbacks, so what a tap does depends on
 * which responses have arrived. onResume calls onRefresh, which reloads the records and rebuilds
 * the list through update.
 */
package com.evlerex.mobile.xd.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.TypeReference
import com.baidu.location.BDLocation
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.RequestAndResultCode
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.callBack.InterfaceCallSuccess
import com.evlerex.mobile.xd.callBack.OnItemClickListener
import com.evlerex.mobile.xd.classes.HttpInterface
import com.evlerex.mobile.xd.classes.MySpinner
import com.evlerex.mobile.xd.classes.customToast
import com.evlerex.mobile.xd.model.Record
import com.evlerex.mobile.xd.model.StoreInfo
import com.evlerex.mobile.xd.model.Template
import es.dmoral.toasty.Toasty
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Registered under this ARouter path; other screens open it with
 * ARouter.getInstance().build(path).navigation().
 */
@Route(path = "/xd/shopPatrol")
class ShopPatrolActivity : LocationActivity(), SwipeRefreshLayout.OnRefreshListener {

    private val tag = javaClass.simpleName
    val activity = this
    private var recyclerview: RecyclerView? = null
    private var adapter: RecordAdapter? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Replaced wholesale by each onRefresh response and rendered by update, which shows at most
     * its first three entries.
     */
    private var records = arrayListOf<Record>()
    private var moreRecord: TextView? = null
    /**
     * 当前位置
     */
    var point: LatLng? = null
    /**
     * 签到店铺
     */
    var storeInfo: StoreInfo? = null
    /**
     * 巡店模板名字
     */
    private var templateName: TextView? = null
    /**
     * 开始巡店按钮
     */
    private var start: Button? = null
    private var startTime: Date? = null
    private var endTime: Date? = null
    private var patrolStoreName: TextView? = null
    //上方布局
    private var shopNameLine: ConstraintLayout? = null

    private var templates: ArrayList<Template>? = null
    private lateinit var spinner: MySpinner

    private var format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * 巡店模板Id
     */
    var templateId: String? = null
    /**
     * Holds the part after the colon in the getHeaderId response, and is forwarded as the
     * "headerId" extra to "/xd/infoCollect".
     */
    var headerId: String = ""
    /**
     * Request code for the store picker; onActivityResult matches on the result code only, so this
     * value is not checked there.
     */
    private val REQUESTCODE = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_shop_patrol)
        // Locations are requested in bd09ll coordinates with battery-saving mode, so `point` uses
        // the same system that getHeaderId later sends as "posinfo".
        val option = locService?.defaultLocationClientOption
        option?.locationMode = LocationClientOption.LocationMode.Battery_Saving
        option?.setCoorType("bd09ll")
        locService?.locationOption = option
        locService?.registerListener(listener)
        locService?.start()
        // Each message must carry a BDLocation parcelable under "loc"; a missing one leaves
        // `point` unchanged, and any exception while reading it is only printed.
        locHander = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                try {
                    val location = msg.data.getParcelable<BDLocation>("loc")
                    location?.let {
                        point = LatLng(it.latitude, location.longitude)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        initData()
        //获取模板
        Log.w(tag, "getTemplates(\"1\", \"005\", \"001\"," + beId)
        // The arguments are sent as userId "1", operType "005" and objectType "001"; on success
        // the callback receives the template list cast from Any.
        getTemplates("1", "005", "001", beId, object : InterfaceCallSuccess {
            override fun onSuccess(value: Any) {
                val list = value as ArrayList<Template>
                val adapter = TemplateAdapter(list, activity)
                spinner.setAdapter(adapter)
                // Picking a row copies its name into the visible label and its id into templateId,
                // which the start button requires before it requests a header.
                spinner.onItemClickListener = (object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        templateName?.text = adapter.getItem(position).name
                        templateId = adapter.getItem(position).id!!
                    }
                })
                spinner.setSelect(0)
                val decorView = window.decorView as ViewGroup
                // Inflating with a throwaway LinearLayout as root attaches the row to it and
                // returns that wrapper, so the row's layout params get resolved before it is
                // measured.
                val view = LayoutInflater.from(activity).inflate(R.layout.xd_adapter_spinner, LinearLayout(activity))
                // A spec of 0 is MeasureSpec UNSPECIFIED with size 0, so the wrapper measures to
                // its natural content size.
                view.measure(0, 0)
                Log.e("xd", "" + view.measuredHeight + "," + view.measuredWidth)
                // The popup is one measured row tall per template; for example, 4 templates with
                // 60 px rows give a 240 px popup.
                spinner.popUpHeight = list.size * view.measuredHeight
                spinner.popUpWidth = (500 * dm.density).toInt()
            }
        })

        Log.w(tag, "HttpInterface.getSignedStores(activity,," + beId)
        // Only the first signed store is used as the default. An empty list clears the store name
        // and relabels the button to ask the user to punch in first, leaving storeInfo as it was.
        HttpInterface.getSignedStores(activity, "", beId, object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                val returnData = data as List<StoreInfo>
                if (returnData.size > 0) {
                    storeInfo = returnData[0]
                    patrolStoreName?.text = returnData[0]?.name
                    start?.text = "开始巡店"
                } else {
                    patrolStoreName?.text = ""
                    start?.text = "请先打卡再巡店"
                }
            }
        })

        //选择巡店商店
        shopNameLine?.setOnClickListener {
            // Opens the store picker for a result; the chosen store comes back through
            // onActivityResult.
            ARouter.getInstance()
                    .build("/xd/selectPatrolShop")
                    .navigation(activity, REQUESTCODE)
        }
        moreRecord?.setOnClickListener {
            ARouter.getInstance()
                    .build("/xd/record")
                    .navigation()
        }
        //开始巡店
        start?.setOnClickListener {
            // The sign-in check runs again on every tap instead of relying on the store list
            // loaded in onCreate. A false result sends the user to PunchActivity instead of
            // starting a patrol.
            HttpInterface.checkIsSign(activity, beId, object : InterfaceCallSuccess {
                override fun onSuccess(value: Any) {
                    val data = value as Boolean
                    if (data == true) {
                        // Order of checks: a template must be chosen, otherwise only a toast
                        // appears; then a store is needed, otherwise the picker opens and the tap
                        // ends there.
                        if (templateId != null) {
                            if (storeInfo == null) {
                                ARouter.getInstance()
                                        .build("/xd/selectPatrolShop")
                                        .navigation(activity, REQUESTCODE)
                                return
                            }
                            // Without a store the picker opens first. The position goes as
                            // "longitude,latitude" in bd09ll, and as "null,null" if no fix has
                            // come yet.
                            getHeaderId(templateId!!, storeInfo?.id!!, "${point?.longitude},${point?.latitude}", beId, object : InterfaceCallSuccess {
                                override fun onSuccess(value: Any) {
                                    Log.w("shopPatrol", "get headerId success")
                                    val data = value as String
                                    // The response is expected to look like "prefix:id". Splitting
                                    // on ':' and dropping trailing empty parts gives, for example,
                                    // "H:42" -> ["H", "42"], so headerId becomes "42". A response
                                    // without a colon leaves no index 1.
                                    val strs = data.split(Regex("[\\:]")).dropLastWhile { it.isEmpty() }
                                    headerId = strs[1]
                                    // The launching intent's own extras bundle gets "headerId"
                                    // added and is passed on whole, so every extra this activity
                                    // received also reaches infoCollect.
                                    val b = intent.extras
                                    b.putString("headerId", headerId)
                                    ARouter.getInstance().build("/xd/infoCollect").with(b).navigation()
                                }
                            })
                        } else {
                            Toasty.info(activity, "请选择模板").show()
                        }
                    } else {
                        val signIntent: Intent = Intent(activity, PunchActivity::class.java)
                        startActivity(signIntent)
                    }
                }
            })
        }
    }

    /**
     * Rebuilds the container from scratch on each call, inflating one row per record and stopping
     * after the third. Each row captures its own record for the click handler.
     */
    private fun update() {
        val container = findViewById<LinearLayout>(R.id.container)
        container.removeAllViews()
        val inflater = LayoutInflater.from(activity)
        var i = 0
        for (record in records) {
            i++
            val view = inflater.inflate(R.layout.xd_record_list, null)
            // Finished records ("005") open "/xd/share2" and all other statuses reopen
            // "/xd/infoCollect"; both pass the record's headerId inside the launching intent's
            // extras.
            view.setOnClickListener {
                if (record.status == "005") {
                    val bundle = intent.extras
                    bundle.putString("headerId", record.headerId)
                    ARouter.getInstance().build("/xd/share2").with(bundle).navigation()
                } else {
                    val bundle = intent.extras
                    bundle.putString("headerId", record.headerId)
                    ARouter.getInstance().build("/xd/infoCollect").with(bundle).navigation()
                }
            }
            //店铺名称
            val shopName = view.findViewById<TextView>(R.id.shopName)
            //模板名称
            val templateName = view.findViewById<TextView>(R.id.templateName)
            //巡店日期
            val date = view.findViewById<TextView>(R.id.patrolDate)
            //已完成问题数目
            val finishedNum = view.findViewById<TextView>(R.id.finishedNum)
            //问题总数目
            val allNum = view.findViewById<TextView>(R.id.allNum)
            //状态
            val state = view.findViewById<TextView>(R.id.status)
            //分数
            val score = view.findViewById<TextView>(R.id.score)

            shopName.text = record.objectName
            templateName.text = record.templateName
            // startTime must be non-null and is shown up to its first space; in the "yyyy-MM-dd
            // HH:mm:ss" form that is the date part.
            val time = record.startTime?.split(" ")!!
            date.text = time[0]
            // progress is "done/total", e.g. "3/10" fills 3 and 10. A null value or one without a
            // slash leaves both fields as inflated.
            val num = record.progress?.split("/")
            if (null != num && num.size > 1) {
                finishedNum.text = num[0]
                allNum.text = num[1]
            }
            // Server status codes map to the labels not started, in progress, done and void; any
            // other code shows as unknown.
            val status = when (record.status) {
                "000" -> "未开始"
                "001" -> "进行中"
                "005" -> "完成"
                "010" -> "作废"
                else -> "未知"
            }
            state.text = status
            // A non-empty score is shown as is. With no score but a non-empty fullScore the row
            // shows "0", and with neither it shows nothing.
            if ("" != record.score && null != record.score) {
                score.text = record.score
            } else if ("" != record.fullScore && record.fullScore != null) {
                score.text = "0"
            } else {
                score.text = ""
            }
            container.addView(view)
            // only the three most recent records are shown
            if (i == 3) {
                break
            }
        }
    }

    /**
     * Accepts any request whose result code is RETUEN_SIGNED_STORE_INFO; the picker must put a
     * StoreInfo under "storeInfo" for the cast to succeed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RequestAndResultCode.RETUEN_SIGNED_STORE_INFO) {
            storeInfo = data?.getSerializableExtra("storeInfo") as StoreInfo
            patrolStoreName?.text = storeInfo?.name
        }
    }

    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    /**
     * Called from onResume and from a swipe-to-refresh gesture, with the same fixed filter values
     * "1", "005", "001" as the template request.
     */
    override fun onRefresh() {
        HttpInterface.getRecentRecords(activity, "1", "005", "001", beId, object : InterfaceCallSuccess {
            override fun onSuccess(value: Any) {
                // The response list replaces `records` and update redraws from it; `adapter` is
                // only touched through safe calls here.
                adapter?.records = value as ArrayList<Record>
                adapter?.notifyDataSetChanged()
                records = value
                update()
            }
        })
        // The refresh spinner is cleared 2 seconds after the request is sent, whether or not a
        // response has arrived by then.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000)
    }

    private val REFRESH_COMPLETE = 1
    /**
     * Bound to the main looper so that `isRefreshing` is changed on the UI thread.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == REFRESH_COMPLETE) {
                swipeRefreshLayout?.isRefreshing = false
            }
        }
    }

    private fun initData() {
        //巡店模板选择框
        spinner = findViewById(R.id.xd_templete_spinner)
        // The spinner's own text is collapsed to zero width and emptied; the chosen template shows
        // in templateName, and tapping that label opens the spinner.
        spinner.textView.layoutParams.width = 0
        spinner.textView.text = ""
        spinner.imageView.layoutParams.width = (12 * dm.density).toInt()
        spinner.imageView.layoutParams.height = (12 * dm.density).toInt()
        start = findViewById(R.id.start)
        moreRecord = findViewById(R.id.moreRecord)
        patrolStoreName = findViewById(R.id.patrolStoreName)
        templateName = findViewById(R.id.xd_template_view)
        templateName?.setOnClickListener { spinner.performClick() }

        shopNameLine = findViewById(R.id.shopNameLine)
        back = findViewById(R.id.button_backward)
        back?.setOnClickListener { finish() }

        endTime = Date(System.currentTimeMillis())
        startTime = Date(endTime!!.time - 60480000)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener(this)
    }

    private var back: ViewGroup? = null

    /**
     * Each row is labelled "code/name". Item ids are simply positions, and getItem returns the
     * Template so the click handler can read its name and id.
     */
    class TemplateAdapter(var lists: ArrayList<Template>, val context: Context) : BaseAdapter() {
        override fun getItem(position: Int): Template {
            return lists[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return lists.size
        }

        /**
         * A new row is inflated on every call, convertView is never reused, and the layout must
         * contain a TextView with id android.R.id.text1.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.xd_adapter_spinner, null)
            view?.findViewById<TextView>(android.R.id.text1)!!.text = "${lists[position].code}/${lists[position].name}"
            return view
        }

    }

    /**
     * Posts form fields with beId and the Authorization token as headers. The callback fires only
     * when the body says "SUCCESS" and has a non-null returnObject; any other body shows a "no
     * data" toast and the callback is not called.
     */
    private fun getTemplates(userId: String, operType: String, objectType: String, beId: String, callBack: InterfaceCallSuccess) {
        run {
            OkGo.post<V3Response<ArrayList<Template>>>(Urls.GEY_TEMPLATE)
                    .tag(activity)
                    .headers("beId", beId)
                    .headers("Authorization", FinalDatas.TOKEN)
                    .headers("Content-Type", "application/x-www-form-urlencoded")
                    .params("userId", userId)
                    .params("operType", operType)
                    .params("objectType", objectType)
                    .execute(object : TzJsonCallback<V3Response<ArrayList<Template>>>(this@ShopPatrolActivity, object : TypeReference<V3Response<ArrayList<Template>>>() {}, loadingDialog) {
                        override fun onSuccess(response: Response<V3Response<ArrayList<Template>>>?) {
                            super.onSuccess(response)
                            val resultResponse = response?.body()
                            // result is compared with equals, so a null result fails the check
                            // just like any value other than "SUCCESS".
                            if (resultResponse?.returnObject != null && resultResponse.result.equals("SUCCESS")) {
                                callBack.onSuccess(resultResponse.returnObject!!)
                            } else {
                                val inflater = LayoutInflater.from(activity)
                                val view = inflater.inflate(R.layout.xd_custom_toast, null)
                                val textView: TextView = view.findViewById(R.id.toastMessage)
                                textView.text = "没有数据"
                                customToast(activity, view).show()
                            }
                        }
                    })
        }
    }

    /**
     * Sends userId "1" with the template id, the store id as objectId and the position string as
     * posinfo. On a "SUCCESS" body with a non-null returnObject it hands the raw string to the
     * callback; otherwise it shows the same "no data" toast.
     */
    fun getHeaderId(templateId: String, storeId: String, position: String, beId: String, callBack: InterfaceCallSuccess) {
        run {
            OkGo.post<V3Response<String>>(Urls.GET_HEADER_ID)
                    .tag(activity)
                    .headers("beId", beId)
                    .headers("Authorization", FinalDatas.TOKEN)
                    .headers("Content-Type", "application/x-www-form-urlencoded")
                    .params("userId", "1")
                    .params("templateId", templateId)
                    .params("objectId", storeId)
                    .params("posinfo", position)
                    .execute(object : TzJsonCallback<V3Response<String>>(this@ShopPatrolActivity, object : TypeReference<V3Response<String>>() {}, loadingDialog) {
                        override fun onSuccess(response: Response<V3Response<String>>?) {
                            super.onSuccess(response)
                            val resultResponse = response?.body()
                            if (resultResponse?.returnObject != null && resultResponse.result.equals("SUCCESS")) {
                                val returnObject = resultResponse.returnObject!!
                                callBack.onSuccess(resultResponse?.returnObject!!)
                            } else {
                                val inflater = LayoutInflater.from(activity)
                                val view = inflater.inflate(R.layout.xd_custom_toast, null)
                                val textView: TextView = view.findViewById(R.id.toastMessage)
                                textView.text = "没有数据"
                                customToast(activity, view).show()
                            }
                        }
                    })
        }
    }

    /**
     * RecyclerView variant of the record row binding: the status labels match update(), but score
     * handling differs, and a click reports the current layout position to an external listener.
     */
    class RecordAdapter(var list: List<Record>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Starts as the constructor's list; onRefresh may replace it with a new response list.
         */
        var records: List<Record> = list

        /**
         * Casts `records` to ArrayList before appending, so the list held at that moment must be
         * an ArrayList at runtime.
         */
        fun addAll(records: List<Record>) {
            (this.records as ArrayList<Record>).addAll(records)
        }

        /**
         * Caches the seven TextViews of xd_record_list once per holder so binding does no lookups.
         */
        class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            //店铺名称
            var shopName: TextView = view.findViewById(R.id.shopName)
            //模板名称
            var templateName: TextView = view.findViewById(R.id.templateName)
            //巡店日期
            var patrolDate: TextView = view.findViewById(R.id.patrolDate)
            //已完成问题数目
            var finishedNum: TextView = view.findViewById(R.id.finishedNum)
            //问题总数目
            var allNum: TextView = view.findViewById(R.id.allNum)
            //状态
            var status: TextView = view.findViewById(R.id.status)
            //分数
            var score: TextView = view.findViewById(R.id.score)

        }

        /**
         * A null score shows "0" and any other value, including an empty string, is shown as is.
         * startTime must be non-null, as in update.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val myHolder: MyViewHolder = holder as MyViewHolder
            val record: Record = records.get(position)
            myHolder.shopName.text = record.objectName
            myHolder.templateName.text = record.templateName
            val time = record.startTime?.split(" ")!!
            myHolder.patrolDate.text = time[0]
            val num = record.progress?.split("/")
            if (null != num && num.size > 1) {
                myHolder.finishedNum.text = num[0]
                myHolder.allNum.text = num[1]
            }
            val status = when (record.status) {
                "000" -> "未开始"
                "001" -> "进行中"
                "005" -> "完成"
                "010" -> "作废"
                else -> "未知"
            }
            myHolder.status.text = status
            if (record.score == null) {
                myHolder.score.text = "0"
            } else {
                myHolder.score.text = record.score
            }
            // Storing the record in the tag lets a listener read the bound record from the view it
            // receives.
            myHolder.itemView.tag = record
            // The root of xd_record_list must be a LinearLayout for this cast to succeed.
            val itemLayout = myHolder.itemView as LinearLayout
            // myOnItemClickListener is lateinit, so setOnItemClickListener must be called before
            // the first bind, or reading it here throws.
            if (myOnItemClickListener != null) {
                itemLayout.setOnClickListener {
                    // layoutPosition is read when the tap happens, so it reflects the row's
                    // position at click time, not at bind time.
                    val positions = myHolder.layoutPosition
                    myOnItemClickListener.onItemClick(myHolder.itemView, positions)
                }
            }
        }

        /**
         * Inflates against the parent without attaching, so RecyclerView adds the view itself and
         * the RecyclerView layout params apply.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.xd_record_list, parent, false)
            Log.w("onCreateViewHolder", "onCreateViewHolder")
            return MyViewHolder(view)
        }

        override fun getItemCount(): Int {
            return records.size
        }

        /**
         * Ids equal positions, so they change whenever records shift.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        //回调
        public lateinit var myOnItemClickListener: OnItemClickListener

        /**
         * Needed before any binding because onBindViewHolder reads the lateinit listener.
         */
        fun setOnItemClickListener(listener: OnItemClickListener) {
            this.myOnItemClickListener = listener
        }

    }


}
