/*
 * A store-survey screen in which the user picks a store, starts a survey of it and sees recent
 * survey records. The store can be prefilled from the signed stores, picked from a MySpinner
 * dropdown, or searched by typing, with a search running 800 ms after the last edit. The field
 * index marks text that the code set itself, so the TextWatcher skips its search for that change.
 * Store queries fill the shared StoreAdapter and size its popup. getRecords feeds update(), which
 * draws at most five records with expandable product lists and resizes the SwipeRefreshLayout to
 * fit.
 */
package com.evlerex.mobile.xd.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.common.util.Urls
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.callBack.InterfaceCallSuccess
import com.evlerex.mobile.xd.classes.HideUtil
import com.evlerex.mobile.xd.classes.HttpInterface
import com.evlerex.mobile.xd.classes.MySpinner
import com.evlerex.mobile.xd.classes.SoftKeyBoardListener
import com.evlerex.mobile.xd.classes.customToast
import com.evlerex.mobile.xd.fragment.LoadingFragment
import com.evlerex.mobile.xd.model.ShidiaoRecord
import com.evlerex.mobile.xd.model.StoreInfo
import es.dmoral.toasty.Toasty

@Route(path = "/xd/shidiao")
class ShidiaoActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    private var bottom: LinearLayout? = null
    /**
     * The last store chosen, either the first signed store or a dropdown pick; the survey button
     * reads the text fields, not this value.
     */
    private var storeInfo: StoreInfo? = null
    private lateinit var spinner: MySpinner
    private var storeName: EditText? = null
    private var address: EditText? = null
    private var addressLine: ConstraintLayout? = null
    private val activity: Context = this
    /**
     * Set to 1 just before the code itself calls setText on storeName, so afterTextChanged skips
     * its search once; afterTextChanged then resets it to 0.
     */
    private var index: Int = 0
    /**
     * Replaced as a whole by each getRecords result and then drawn by update().
     */
    private var records: ArrayList<ShidiaoRecord> = ArrayList()
    private val map = HashMap<String, Int>()
    /**
     * Shown before the first searchStore call and stopped only in that search's callbacks, on
     * success, on a failed result or on error.
     */
    var loading: LoadingFragment = LoadingFragment()
    var shidiao: Button? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var ActContainer: LinearLayout? = null
    private var more1: TextView? = null
    private var more2: TextView? = null
    private var shidiaioView: LinearLayout? = null
    /**
     * The backing list of the adapter; it must stay an ArrayList because StoreAdapter.addAll and
     * clear cast to that type.
     */
    private var itemList: ArrayList<StoreInfo> = ArrayList()
    private lateinit var adapter: StoreAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xd_activity_shidiao)
        // Views must be bound here, before any listener below uses storeName, address, spinner or
        // the other fields.
        initData()
        adapter = StoreAdapter(itemList, activity)

        findViewById<RelativeLayout>(R.id.button_backward).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Prefills the form with the first signed store. Both branches set index to 1 first, so
        // filling or clearing the name does not start a search.
        HttpInterface.getSignedStores(activity, "", beId, object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                val stores = data as ArrayList<StoreInfo>

                if (stores.size > 0) {
                    Log.w("index", "11111111111")
                    index = 1
                    storeInfo = stores[0]
                    storeName?.setText(stores[0]?.name)
                    address?.setText(stores[0]?.address)

                } else {
                    index = 1
                    storeName?.setText("")
                    address?.setText("")

                }

            }

        })


        // The survey button needs a store name and an address; with them it passes both, plus the
        // saomiao flag, to /xd/product in the current extras bundle.
        shidiao?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The check uses the untrimmed text, so a field of only spaces passes and is sent
                // as an empty string after trim.
                if (storeName?.text.toString() == "" || address?.text.toString() == "") {
                    val inflater = LayoutInflater.from(activity)
                    val view = inflater.inflate(R.layout.xd_custom_toast, null)
                    (view.findViewById(R.id.toastMessage) as TextView).setText("请先选择市调机构")
                    customToast(activity, view).show()
                } else {
                    var bundle = intent.extras
                    bundle.putString("saomiao", "true")
                    bundle.putString("storeName", storeName?.text.toString().trim())
                    bundle.putString("storeAddress", address?.text.toString().trim())
                    ARouter.getInstance()
                            .build("/xd/product")
                            .with(bundle)
                            .navigation()
                }
            }
        })

        // One listener for both "more" labels; each opens the full list of survey records.
        val more: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                ARouter.getInstance()
                        .build("/xd/allShidiaoRecords")
                        .navigation(activity)

            }

        }

        more1?.setOnClickListener(more)
        more2?.setOnClickListener(more)
        loading.show(fragmentManager, "xd")
        // The first search uses an empty keyword to load the full store list into the dropdown.
        searchStore("", beId, object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {

                loading.stop()

                var stores = data as List<StoreInfo>
                adapter.clear()
                adapter.addAll(stores)
                spinner.setAdapter(adapter)

                // index is set to 1 before the text changes, so picking a row does not start a new
                // search for the name just filled in.
                spinner.onItemClickListener = (object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        index = 1
                        storeInfo = adapter.getItem(position)
                        storeName?.setText(storeInfo?.name)
                        address?.setText(storeInfo?.address)
                    }
                })
                //测量弹出框多高
                val view = window.decorView as ViewGroup
                // One spinner row is inflated and measured with a zero spec to get the height of a
                // row for the popup size.
                val popUp = LinearLayout(activity)
                val popUpView = LayoutInflater.from(activity).inflate(R.layout.xd_adapter_spinner, popUp)
                popUpView.measure(0, 0)
                Log.e("xd", popUpView.measuredHeight.toString() + "," + popUpView.measuredWidth)

                val metrics = resources.getDisplayMetrics()//获取当前的屏幕参数的对象
                val widthPixels = metrics.widthPixels
                val heightPixels = metrics.heightPixels
                val loc = IntArray(2)
                addressLine?.getLocationOnScreen(loc)
                var lineY = loc[1]
                // As in updateStore, this check adds lineY. The popup is capped at
                // heightPixels - lineY when the rows would run past the screen bottom.
                if (stores.size * popUpView.measuredHeight + lineY > heightPixels) {

                    spinner.popUpHeight = (heightPixels - lineY)
                } else {
                    // When the rows fit, the popup is sized to them; for example 5 rows of 120 px
                    // give 600 px.
                    spinner.popUpHeight = (stores.size * popUpView.measuredHeight)
                }

                //设置弹出框的宽度
                spinner.popUpWidth = ((500 * dm.density).toInt())


            }

        })
        // The Handler and delayRun together debounce typing: each trigger removes the pending run
        // and posts it again, so only the last trigger within 800 ms searches.
        var handler: Handler = Handler()
        // An open dropdown is closed first (its arrow turns back by 180 degrees and down is
        // cleared), and then the stores are queried with the trimmed name.
        var delayRun = object : Runnable {
            override fun run() {
                if (spinner.down) {
                    Log.e("xdspinner", "down")
                    spinner.imageView.rotation = (spinner.imageView.rotation + 180) % 360
                    spinner.popupWindow?.dismiss()
                    spinner.down = false
                }
                updateStore(storeName?.text.toString().trim(), beId)

            }

        }

        // On focus an open dropdown is closed; if the name is empty, a search with an empty
        // keyword runs after the delay, which shows the full list again.
        storeName?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {

                Log.w("focus", "cccccccccccccc")
                if (hasFocus) {
                    Log.w("focus", "yyyyyyyyyyyyyyyyy")
                    if (spinner.down) {
                        Log.e("xdspinner", "down")
                        spinner.imageView.rotation = (spinner.imageView.rotation + 180) % 360
                        spinner.popupWindow?.dismiss()
                        spinner.down = false
                    }

                    if (storeName?.text.toString() == "") {
                        delayRun?.let { handler.removeCallbacks(it) }
                        handler.postDelayed(delayRun, 800)
                    }


                }
            }

        }
        // Every edit the user makes restarts the 800 ms timer. Edits the code makes with index set
        // to 1 are skipped once, and the flag then always goes back to 0.
        storeName?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                Log.w("afterTextChanged", "yyyyyyyyyyyyyyyyy")
                if (index != 1) {
                    Log.w("afterTextChanged", "000000000000")

                    delayRun?.let { handler.removeCallbacks(it) }
                    handler.postDelayed(delayRun, 800)

                }
                index = 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // The first load of the records; onResume also calls onRefresh, which loads them again.
        getRecords(object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                records = data as ArrayList<ShidiaoRecord>
                update()

            }

        })

        HideUtil.init(this, shidiaioView)
        // Enter clears the focus of the address field and hides the keyboard. Returning true
        // consumes both the down and the up event, so no newline is entered.
        address?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    Log.w("adress", "keycode_enter")

                    address?.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                    return true
                }
                return false
            }

        })
        // When the keyboard hides, focus is cleared from the window, so the next tap on storeName
        // raises onFocusChange with hasFocus true again.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                Log.w("SoftKeyboardOpened", "SoftKeyboardOpened")

            }

            override fun keyBoardHide(height: Int) {
                Log.w("SoftKeyboardClosed", "SoftKeyboardClosed")
                window.decorView.clearFocus()
            }

        })

    }

    /**
     * Treats the keyboard as shown when the bottom of the visible frame is above two-thirds of the
     * decor view's height, using integer math.
     */
    fun isSoftShowing(): Boolean {
        val heightDiff: Int = (activity as Activity).window?.decorView?.height!!
        val rect = Rect()
        (activity as Activity).window?.decorView?.getWindowVisibleDisplayFrame(rect)
        // For example, a decor height of 1920 gives a limit of 1280; a visible bottom of 1100
        // means the keyboard is shown, and 1900 means it is not.
        return (heightDiff * 2 / 3 > rect.bottom)
    }

    /**
     * Runs a keyword search for delayRun, refills the shared adapter, sizes the popup around the
     * keyboard and then opens the dropdown. An empty list shows a toast and keeps the old adapter
     * contents.
     */
    private fun updateStore(key: String, beId: String) {
        OkGo.post<Any>(Urls.GET_STORES)
                .tag(activity)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("keyword", key).execute(object : TzJsonCallback<Any>(this, object : TypeReference<V3Response<List<StoreInfo>>>() {}, loadingDialog) {

                    // The refresh indicator serves as the busy sign for this search and is turned
                    // off in onFinish whatever the result.
                    override fun onStart(request: Request<Any, *>?) {
                        super.onStart(request)
                        swipeRefreshLayout?.setRefreshing(true)
                    }

                    override fun onSuccess(response: Response<Any>?) {
                        super.onSuccess(response)
                        val v3Response = response?.body() as V3Response<*>?
                        if (v3Response?.returnObject != null && v3Response.result == "SUCCESS") {
                            if ((v3Response.returnObject!! as Collection<*>).isEmpty()) {
                                val inflater = LayoutInflater.from(activity)
                                val view = inflater.inflate(R.layout.xd_custom_toast, null)
                                (view.findViewById(R.id.toastMessage) as TextView).setText("没有数据")
                                customToast(activity, view).show()
                            } else {
                                // The rows replace the old contents of the adapter, and the item
                                // listener is set again so that a pick fills both fields without a
                                // new search.
                                var stores = v3Response.returnObject!! as List<StoreInfo>
                                adapter.clear()
                                if (stores != null) {
                                    adapter.addAll(stores)
                                }
                                spinner.setAdapter(adapter)
                                spinner.onItemClickListener = (object : AdapterView.OnItemClickListener {
                                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                        index = 1
                                        storeInfo = adapter.getItem(position)
                                        storeName?.setText(storeInfo?.name)
                                        address?.setText(storeInfo?.address)
                                    }
                                })
                                //测量弹出框多高
                                val view = window.decorView as ViewGroup
                                val popUp = LinearLayout(activity)
                                val popUpView = LayoutInflater.from(activity).inflate(com.evlerex.mobile.xd.R.layout.xd_adapter_spinner, popUp)
                                popUpView.measure(0, 0)
                                Log.e("xd", popUpView.measuredHeight.toString() + "," + popUpView.measuredWidth)
                                val metrics = resources.getDisplayMetrics()//获取当前的屏幕参数的对象
                                val widthPixels = metrics.widthPixels
                                val heightPixels = metrics.heightPixels
                                val loc = IntArray(2)
                                addressLine?.getLocationOnScreen(loc)
                                var lineY = loc[1]

                                // The same overflow test as in onCreate, adding lineY; the
                                // branches below also take off the part of the window that the
                                // keyboard covers.
                                if (stores.size * popUpView.measuredHeight + lineY > heightPixels) {

                                    if (isSoftShowing()) {
                                        val heightDiff: Int = (activity as Activity).window?.decorView?.height!!
                                        val rect = Rect()
                                        (activity as Activity).window?.decorView?.getWindowVisibleDisplayFrame(rect)
                                        // toolHeight is the part of the decor view below the
                                        // visible frame. For example, with a height of 1920, a
                                        // visible bottom of 1100 and lineY of 600, toolHeight is
                                        // 820 and the popup gets 1920 - 600 - 820 = 500 px.
                                        var toolHeight = heightDiff - rect.bottom
                                        spinner.popUpHeight = (heightDiff - lineY - toolHeight)
                                    } else {
                                        spinner.popUpHeight = (heightPixels - lineY)
                                    }


                                } else {
                                    if (isSoftShowing()) {
                                        val heightDiff: Int = (activity as Activity).window?.decorView?.height!!
                                        val rect = Rect()
                                        (activity as Activity).window?.decorView?.getWindowVisibleDisplayFrame(rect)
                                        var toolHeight = heightDiff - rect.bottom
                                        // The rows fit the screen but may still run under the
                                        // keyboard. For example, 4 × 120 + 600 + 820 = 1900 is not
                                        // more than 1920, so the popup stays at 480 px.
                                        if (stores.size * popUpView.measuredHeight + lineY + toolHeight > heightDiff) {
                                            spinner.popUpHeight = (heightDiff - lineY - toolHeight)
                                        } else {
                                            spinner.popUpHeight = (stores.size * popUpView.measuredHeight)
                                        }

                                    } else {
                                        spinner.popUpHeight = (stores.size * popUpView.measuredHeight)
                                    }


                                }
                                //设置弹出框的宽度
                                spinner.popUpWidth = ((500 * dm.density).toInt())
                                // Clicks the spinner after 100 ms, once the adapter and the popup
                                // size above are set.
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        spinner.performClick()
                                    }
                                }, 100)

                                adapter.notifyDataSetChanged()

                            }


                        } else {
                            // Reached when the result is not SUCCESS or returnObject is null; the
                            // adapter keeps its earlier rows.
                            Toasty.error(activity, "没有数据!", Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        swipeRefreshLayout?.setRefreshing(false)
                    }


                })


    }

    /**
     * Binds the views and sets the first layout. It must run before the adapter and the listeners
     * in onCreate use these fields.
     */
    private fun initData() {
        shidiao = findViewById(R.id.start)
        swipeRefreshLayout = findViewById(com.evlerex.mobile.xd.R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener(this)
        bottom = findViewById(R.id.bottom)
        more1 = findViewById(R.id.moreRecord1)
        more2 = findViewById(R.id.moreRecord2)

        var orgSpinner = findViewById<View>(R.id.xd_org_spinner) as MySpinner
        this.spinner = orgSpinner
        // The spinner's own text is hidden by a zero width and empty text, so only its 12 dp arrow
        // shows next to the name field.
        spinner.textView.layoutParams.width = 0
        spinner.textView.text = ""
        spinner.imageView.layoutParams.width = (12 * dm.density).toInt()
        spinner.imageView.layoutParams.height = (12 * dm.density).toInt()
        storeName = findViewById(R.id.xd_org_name)
        address = findViewById(R.id.xd_org_add)
        addressLine = findViewById(R.id.addressLine)
        ActContainer = findViewById(R.id.container)
        shidiaioView = findViewById(R.id.shidiaoView)

    }

    /**
     * Reloads the records each time the screen comes back to the front, for example after a survey
     * that was opened from here.
     */
    override fun onResume() {
        super.onResume()
        onRefresh()
    }

    /**
     * Used both by pull-to-refresh and by onResume. The indicator is cleared after a fixed 2
     * seconds through mHandler, not when getRecords ends.
     */
    override fun onRefresh() {
        getRecords(object : InterfaceCallSuccess {
            override fun onSuccess(data: Any) {
                records = data as ArrayList<ShidiaoRecord>
                update()

            }

        })
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000)

    }

    private val REFRESH_COMPLETE = 1


    /**
     * Bound to the main looper, so the delayed message changes the refresh view on the UI thread.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == REFRESH_COMPLETE) {
                swipeRefreshLayout?.setRefreshing(false)
            }
        }
    }


    /**
     * Rebuilds the record list from records. It draws at most five records with their products and
     * then sizes the SwipeRefreshLayout to the measured height of the content.
     */
    private fun update() {


        var container = findViewById<LinearLayout>(R.id.container)
        container.removeAllViews()
        bottom?.visibility = View.GONE
        more1?.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(activity)
        // This local index counts the records drawn and shadows the field, so it does not touch
        // the flag used by the TextWatcher.
        var index = 0
        for (item in records) {
            index++
            val view = inflater.inflate(R.layout.xd_store_product_list, null)
            val title = view.findViewById<ViewGroup>(R.id.title)
            val storeView = view.findViewById<LinearLayout>(R.id.storeView)
            var products = view.findViewById<LinearLayout>(R.id.container)
            var button = view.findViewById<ImageView>(R.id.button)
            var orgName = view.findViewById<TextView>(R.id.name)
            var orgAddress = view.findViewById<TextView>(R.id.time)

            orgName.setText(item.storName)
            orgAddress.text = item.createDate
            // The same listener is set on the row and on its arrow. It toggles the product list
            // and then resizes the scroll area to the new content height.
            val onClickListener: View.OnClickListener = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (products.visibility == View.GONE) {
                        products.visibility = View.VISIBLE
                        button.setBackground(ContextCompat.getDrawable(activity, R.drawable.xd_arrow_down))
                        title.setBackgroundColor(ContextCompat.getColor(activity, R.color.xd_gray_01))
                        storeView.setBackgroundColor(ContextCompat.getColor(activity, R.color.xd_gray_01))
                        val metrics = resources.displayMetrics//获取当前的屏幕参数的对象
                        val widthPixels = metrics.widthPixels
                        val heightPixels = metrics.heightPixels
                        val loc = IntArray(2)
                        swipeRefreshLayout?.getLocationOnScreen(loc)
                        var swipeY = loc[1]
                        // An unspecified spec lets the container report its full content height,
                        // not the height it is held to now.
                        var w1 = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED)
                        var h1 = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED)
                        ActContainer?.measure(w1, h1)
                        var productListHeight = ActContainer?.measuredHeight!!
                        var productListWidth = ActContainer?.measuredWidth!!

                        // For example, with a screen height of 1920, swipeY of 300 and content of
                        // 1600 px, 1600 + 300 + 90 = 1990 overflows, so the bottom bar is shown
                        // and the scroll area is held to 1920 - 90 - 300 = 1530 px.
                        if (productListHeight + swipeY + 90 > heightPixels) {
                            bottom?.visibility = View.VISIBLE
                            more1?.visibility = View.GONE


                            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightPixels - 90 - swipeY)
                            swipeRefreshLayout?.layoutParams = params
                        } else {
                            bottom?.visibility = View.GONE
                            more1?.visibility = View.VISIBLE
                            // Content that fits gets exactly its own height, and the inline "more"
                            // label stands in for the bottom bar.
                            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, productListHeight)
                            swipeRefreshLayout?.layoutParams = params
                        }


                    } else {
                        // Collapsing runs the same size test, so the bottom bar can hide again
                        // once the list is short enough.
                        products.visibility = View.GONE
                        button.setBackground(ContextCompat.getDrawable(activity, R.drawable.xd_arrow_right))
                        title.setBackgroundColor(ContextCompat.getColor(activity, R.color.xd_white))
                        storeView.setBackgroundColor(ContextCompat.getColor(activity, R.color.xd_white))
                        val metrics = resources.displayMetrics//获取当前的屏幕参数的对象
                        val widthPixels = metrics.widthPixels
                        val heightPixels = metrics.heightPixels
                        val loc = IntArray(2)
                        swipeRefreshLayout?.getLocationOnScreen(loc)
                        var swipeY = loc[1]
                        var w1 = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED)
                        var h1 = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED)
                        ActContainer?.measure(w1, h1)
                        var productListHeight = ActContainer?.measuredHeight!!
                        var productListWidth = ActContainer?.measuredWidth!!
                        if (productListHeight + swipeY + 90 > heightPixels) {
                            bottom?.visibility = View.VISIBLE
                            more1?.visibility = View.GONE

                            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightPixels - 90 - swipeY)
                            swipeRefreshLayout?.layoutParams = params

                        } else {
                            bottom?.visibility = View.GONE
                            more1?.visibility = View.VISIBLE
                            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, productListHeight)
                            swipeRefreshLayout?.layoutParams = params
                        }


                    }

                }
            }
            button.setOnClickListener(onClickListener)
            view.setOnClickListener(onClickListener)
            // innernum numbers the products of each record from 1; the inner loop variable shadows
            // the record item.
            var innernum = 0
            for (item in item.items!!) {
                innernum++
                val productList = inflater.inflate(R.layout.xd_product_list, null)
                productList.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Opens the examine screen for this product's headerId, added to the
                        // current extras bundle.
                        var bundle = intent.extras
                        bundle.putString("headerId", item?.headerId)
                        ARouter.getInstance()
                                .build("/xd/productExamine")
                                .with(bundle)
                                .navigation(activity)

                    }
                })
                val seq = productList.findViewById(R.id.seq) as TextView
                val barCode = productList.findViewById(R.id.tiaoma) as TextView
                val name = productList.findViewById(R.id.name) as TextView
                val price = productList.findViewById(R.id.price) as TextView
                seq.text = innernum.toString()
                barCode.text = item?.barcode
                name.text = item?.itemName
                price.text = item?.price
                products.addView(productList)
            }
            container.addView(view)
            // Stops after the fifth record; the rest are reached through the "more" labels.
            if (index == 5) break

        }
        // After a rebuild, the scroll area is sized to the full content whether or not the rows
        // are expanded.
        var w2 = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)
        var h2 = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)
        ActContainer?.measure(w2, h2)
        var productListHeight = ActContainer?.measuredHeight!!
        var productListWidth = ActContainer?.measuredWidth!!
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, productListHeight)
        swipeRefreshLayout?.layoutParams = params
    }

    /**
     * Posts the keyword to the store endpoint and hands returnObject to the callback only when the
     * result is SUCCESS and returnObject is not null.
     */
    private fun searchStore(key: String, beId: String, callBack: InterfaceCallSuccess) {
        OkGo.post<Any>(Urls.GET_STORES)
                .tag(activity)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded").params("keyword", key)
                .execute(object : TzJsonCallback<Any>(this, object : TypeReference<V3Response<List<StoreInfo>>>() {}, loadingDialog) {
                    override fun onStart(request: Request<Any, *>?) {
                        super.onStart(request)
                        swipeRefreshLayout?.setRefreshing(true)


                    }

                    override fun onSuccess(response: Response<Any>?) {
                        super.onSuccess(response)
                        val v3Response = response?.body() as V3Response<*>?
                        if (v3Response?.returnObject != null && v3Response.result == "SUCCESS") {
                            callBack.onSuccess(v3Response.returnObject!!)
                        } else {
                            val inflater = LayoutInflater.from(activity)
                            val view = inflater.inflate(com.evlerex.mobile.xd.R.layout.xd_custom_toast, null)
                            (view.findViewById(R.id.toastMessage) as TextView).setText("没有数据")
                            customToast(activity, view).show()
                            loading.stop()
                        }


                    }

                    // Also stops the loading fragment, so it does not stay on screen after a
                    // network error.
                    override fun onError(response: Response<Any>?) {
                        super.onError(response)
                        loading.stop()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        swipeRefreshLayout?.setRefreshing(false)
                    }


                })

    }

    /**
     * Loads the survey records with no keyword and does not touch the refresh indicator; onRefresh
     * clears that with its own timer.
     */
    private fun getRecords(callBack: InterfaceCallSuccess) {
        OkGo.post<Any>(Urls.ITEM_RECORD)
                .tag(activity)
                .headers("beId", beId)
                .headers("Authorization", FinalDatas.TOKEN)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .execute(object : TzJsonCallback<Any>(this, object : TypeReference<V3Response<List<ShidiaoRecord>>>() {}, loadingDialog) {


                    override fun onSuccess(response: Response<Any>?) {
                        super.onSuccess(response)
                        val v3Response = response?.body() as V3Response<*>?
                        if (v3Response?.returnObject != null && v3Response.result == "SUCCESS") {
                            // The caller casts this to ArrayList of ShidiaoRecord and assigns it
                            // to records.
                            callBack.onSuccess(v3Response.returnObject!!)

                        } else {
                            Toasty.error(activity, "没有数据!", Toast.LENGTH_SHORT).show()
                        }


                    }
                })
    }


    /**
     * A dropdown adapter over a mutable list. addAll and clear cast lists to ArrayList, so the
     * list passed in must be one.
     */
    class StoreAdapter(var lists: List<StoreInfo>,
                       val context: Context) : BaseAdapter() {

        override fun getItem(position: Int): StoreInfo {
            return lists[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a fresh row on each call and shows code and name joined by a slash, for example
         * "A01/Main Street".
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.xd_store_adapter, null)
            if (view != null) {
                (view.findViewById<View>(android.R.id.text1) as TextView).setText(lists[position].code + "/" + lists[position].name)

            }

            return view

        }


        override fun getCount(): Int {
            return lists.size
        }

        /**
         * This changes the list in place and does not notify; updateStore calls
         * notifyDataSetChanged itself, and onCreate sets the adapter again after filling it.
         */
        fun addAll(data: List<StoreInfo>) {
            (lists as ArrayList<StoreInfo>).addAll(data)
        }


        fun clear() {
            (lists as ArrayList<StoreInfo>).clear()
        }
    }
}
