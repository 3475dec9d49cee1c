/*
 * Base dialog fragment for an item-detail popup that keeps three linked quantity fields in step
 * and picks production and expiry dates. Text watchers on the qty, pcs and odd fields check each
 * edit and pass it to pcsChangedEvent or oddPcsChangeEvent, which split or combine the values by
 * packSize and report the total through OnDetailDialogListener. The two date-picker methods write
 * startCalendar and endCalendar and, given a shelf-life day count, derive one date from the other.
 * loadPermission copies configured limits from MdGlobalDefines.permissions into string fields.
 * baseInitEvent wires every listener, so it must run after mView is assigned and the dialog
 * exists, while onResume and the reset-input button set the view root's window-focus flag by
 * reflection.
 */
package com.evlerex.mobile.md.dialog.detail

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.model.AppBo
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.ItemInfoAdapter
import com.evlerex.mobile.md.dialog.CommonDialogFocus
import com.evlerex.mobile.md.dialog.MessageDialogDouble
import com.evlerex.mobile.md.event.StopCameraEvent
import com.evlerex.mobile.md.module.HistoryBo
import com.evlerex.mobile.md.module.dprom.DpromOutItemRes

import es.dmoral.toasty.Toasty

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlin.concurrent.thread

import org.greenrobot.eventbus.EventBus

/**
 *  商品信息明细弹窗 基础功能
 *  保质期日期处理
 */
open class DetailDialogV3 : CommonDialogFocus(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * endCalendar and startCalendar hold the last picked or derived expiry and production dates;
     * both stay null until a picker sets them.
     */
    var endCalendar: Calendar? = null
    var startCalendar: Calendar? = null

    var startPointX = 0f
    /**
     * Root view of the dialog layout; every findViewById in this class goes through it, so it must
     * be assigned before baseInitEvent, any watcher or onDismiss runs.
     */
    lateinit var mView: View

    //region 公共参数
    lateinit var appInfo: AppBo
    /**
     * Session and store values read by reqQuickBill; touching any of them before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var token: String
    lateinit var androidIdSecure: String
    lateinit var personId: String
    lateinit var personName: String
    lateinit var beId: String
    lateinit var storeId: String
    lateinit var item: DpromOutItemRes
    var history: HistoryBo? = null
    lateinit var loadingDialog: MaterialDialog
    lateinit var itemInfoAdapter: ItemInfoAdapter
    //endregion

    /**
     * 快速开单
     */
    private fun reqQuickBill(barcode: String) {

        // pageSize, page, termType and version are sent as fixed strings, and modelId takes this
        // fragment's tag, which is null when the fragment was added without one.
        val body = JSONObject()
        body["beId"] = beId
        body["storeId"] = storeId
        body["pageSize"] = "50"
        body["page"] = "1"
        body["modelId"] = tag
        body["personId"] = personId
        body["termType"] = "M"
        body["version"] = "1"
        body["barCode"] = barcode
        body["operator"] = personName


        // The request is tagged with this fragment so OkGo can cancel it by tag, and the token
        // goes into the Authorization header as it stands; the TypeReference lets fastjson parse
        // the generic V3Response, and the callback receives the loading dialog, with only the
        // success path adding a toast here.
        OkGo.post<V3Response<String>>(MdGlobalDefines.webIscsUrl + "/mobile/lab/quickbill")
                .tag(this)
                .headers("Authorization", this.token)
                .upJson(body.toString())
                .execute(object : TzJsonCallback<V3Response<String>>(this.requireContext(), object : TypeReference<V3Response<String>>() {}, loadingDialog) {
                    override fun onSuccess(response: Response<V3Response<String>>?) {
                        super.onSuccess(response)
                        Toasty.info(this@DetailDialogV3.context!!, "添加快速牌卡成功").show()
                    }
                })
    }

    /**
     * 选择年月日弹窗
     *
     */
    private var pvCustomLunar: TimePickerView? = null

    /**
     * Builds a new picker on each call and stores it in pvCustomLunar, which the custom layout's
     * buttons read; build() has returned before any button can be pressed, so the field is set by
     * then. setType shows only the year, month and day wheels.
     */
    private fun initLunarPicker(context: Context, listener: OnTimeSelectListener) {
        //获取当前系统时间
        val selectedDate = Calendar.getInstance()
        //可选起始日期
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so the 1 and 2 passed as months mean the second and
        // third month; these two calendars bound the dates the wheels offer.
        startDate.set(2014, 1, 23)
        //可选结束日期
        val endDate = Calendar.getInstance()
        endDate.set(2069, 2, 28)
        //时间选择器

        pvCustomLunar = TimePickerBuilder(context, listener)
                .setDate(selectedDate)
                .isDialog(true)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.md_pickerview_custom_lunar, object : CustomListener {
                    override fun customLayout(v: View) {

                        val tvFinish = v.findViewById<TextView>(R.id.tv_finish)
                        val ivCancel = v.findViewById<ImageView>(R.id.iv_cancel)
                        // returnData hands the selected date to the OnTimeSelectListener, and only
                        // then does dismiss close the picker.
                        tvFinish.setOnClickListener {
                            pvCustomLunar!!.returnData()
                            pvCustomLunar!!.dismiss()
                        }
                        ivCancel.setOnClickListener {
                            pvCustomLunar!!.dismiss()
                        }
                        val cb_lunar = v.findViewById<CheckBox>(R.id.cb_lunar)
                        cb_lunar.setOnCheckedChangeListener { buttonView, isChecked ->
                            pvCustomLunar!!.setLunarCalendar(!pvCustomLunar!!.isLunarCalendar())//农历公历切换
                            var yearWeight = if (isChecked) 0.8f else 1.0f//不通显示状态，给的weight不同，这里处理的有些粗糙
                            var weight = if (isChecked) 1.0f else 1.1f

                            // The weights go on the columns of the picker's LinearLayout, so after
                            // the switch the columns share the width in the new proportions.
                            setTimePickerChildWeight(v, yearWeight, weight)//设置权重，达到公历，农历切换后picker 大小自适应
                        }
                    }

                    // The year column is child 0 and the others follow from index 1; each child
                    // must carry LinearLayout.LayoutParams or the cast throws ClassCastException,
                    // and reassigning layoutParams requests a new layout so the weight takes
                    // effect.
                    fun setTimePickerChildWeight(v: View, yearWeight: Float, weight: Float) {
                        val timepickerview = v.findViewById<ViewGroup>(R.id.timepicker)//最外层LinearLayout
                        //设置年权重
                        val year = timepickerview.getChildAt(0)
                        val yearParams = year.layoutParams as LinearLayout.LayoutParams
                        yearParams.weight = yearWeight
                        year.layoutParams = yearParams
                        //设置其他如月，日 权重
                        val count = timepickerview.childCount
                        for (i in 1 until count) {
                            val otherView = timepickerview.getChildAt(i)
                            val otherParams = otherView.layoutParams as LinearLayout.LayoutParams
                            otherParams.weight = weight
                            otherView.layoutParams = otherParams
                        }
                    }
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build()
    }

    /**
     * Turns the digit toast on and off; the reset-input button flips it and onResume clears it.
     */
    var inPutFlag: Boolean = false
    var mOnDetailListener: OnDetailDialogListener? = null
    /**
     * Becomes true on the close click, any editor action and any pcs/odd/qty recalculation; this
     * class never sets it back to false.
     */
    var isShowExitDialog: Boolean = false

    /**
     * Optional fields use ?. so layouts without them skip those listeners, while the title, close
     * and reset-input views are required and a missing one makes the call throw.
     */
    protected fun baseInitEvent() {
        // The long-click listener returns true, which consumes long presses on the title so no
        // default long-press action follows.
        mView.findViewById<TextView>(R.id.md_part_pop_title_itemName).setOnLongClickListener { true }
        mView.findViewById<ImageView>(R.id.md_part_pop_close).setOnClickListener(this)
        mView.findViewById<EditText>(R.id.md_part_edit_qty)?.setOnEditorActionListener(this)
        mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.setOnEditorActionListener(this)
        mView.findViewById<EditText>(R.id.md_part_edit_odd)?.setOnEditorActionListener(this)
        mView.findViewById<EditText>(R.id.md_part_edit_qty)?.addTextChangedListener(qtyTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.addTextChangedListener(pcsTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_odd)?.addTextChangedListener(oddTextWatcher)
        // When MdGlobalDefines.width is 480 or less, the numeric fields take focus without raising
        // the soft keyboard.
        if (MdGlobalDefines.width <= 480) {
            mView.findViewById<EditText>(R.id.md_part_edit_qty)?.showSoftInputOnFocus = false
            mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.showSoftInputOnFocus = false
            mView.findViewById<EditText>(R.id.md_part_edit_odd)?.showSoftInputOnFocus = false
            mView.findViewById<EditText>(R.id.md_stock_num)?.showSoftInputOnFocus = false
        }
        // Each tap sets the window-focus flag by reflection and only then flips inPutFlag and its
        // icon; if any reflective step throws, such as parent being null under !! or a field not
        // being found, the catch logs it and inPutFlag keeps its old value.
        mView.findViewById<ImageView>(R.id.md_reset_input).setOnClickListener {
            Log.d("MdBaseActivity", "md_reset_input.onClick")
            try {
                // 通过反射把窗口焦点标记置为 true，使弹窗能接收按键
                val parent = dialog.window?.decorView?.parent
                val mAttachInfoField = parent!!.javaClass.getDeclaredField("mAttachInfo")
                mAttachInfoField.isAccessible = true
                val mAttachInfo = mAttachInfoField.get(parent)
                val mHasWindowFocusField = mAttachInfo.javaClass.getDeclaredField("mHasWindowFocus")
                mHasWindowFocusField.isAccessible = true
                mHasWindowFocusField.set(mAttachInfo, true)
                val mHasWindowFocus = mHasWindowFocusField.get(mAttachInfo)
                Log.d("MdBaseActivity", "dispatchKeyEvent set mHasWindowFocus to true and get it as: $mHasWindowFocus")
                inPutFlag = !inPutFlag
                if (inPutFlag) {
                    mView.findViewById<ImageView>(R.id.md_reset_input).setImageResource(R.drawable.md_icon_input_red)
                    Toasty.info(activity?.applicationContext!!, "重置按钮【$mHasWindowFocus】\n开启按钮监听【${Build.VERSION.SDK_INT}】").show()
                } else {
                    mView.findViewById<ImageView>(R.id.md_reset_input).setImageResource(R.drawable.md_icon_input_grey)
                    Toasty.info(activity?.applicationContext!!, "关闭按钮监听").show()
                }
            } catch (e: Exception) {
                Log.d("MdBaseActivity", "dispatchKeyEvent set mHasWindowFocus to true error: $e")
                e.printStackTrace()
            }
        }
        // 开启按钮监听时，松开数字键提示所按数字
        dialog.setOnKeyListener { _, keyCode, event ->
            if (inPutFlag) {
                // Only key-up events produce a toast, so one press shows one toast, and keys other
                // than 0 to 9 show their key code.
                if (event.action == KeyEvent.ACTION_UP) {
                    val s = when (keyCode) {
                        KeyEvent.KEYCODE_0 -> "0"
                        KeyEvent.KEYCODE_1 -> "1"
                        KeyEvent.KEYCODE_2 -> "2"
                        KeyEvent.KEYCODE_3 -> "3"
                        KeyEvent.KEYCODE_4 -> "4"
                        KeyEvent.KEYCODE_5 -> "5"
                        KeyEvent.KEYCODE_6 -> "6"
                        KeyEvent.KEYCODE_7 -> "7"
                        KeyEvent.KEYCODE_8 -> "8"
                        KeyEvent.KEYCODE_9 -> "9"
                        else -> "非数字keyCode[$keyCode]"
                    }
                    Toasty.normal(activity?.applicationContext!!, s, Toast.LENGTH_SHORT, null, false).show()
                }
            }
            // Returning false leaves every key unconsumed, so the focused field still receives it.
            false
        }
        // With no storage locations configured, the dialog shows an error and closes right after
        // its listeners are wired.
        if (MdGlobalDefines.storages.size == 0) {
            Toasty.error(activity?.applicationContext!!, "未配置库存地点，请联系管理人员！").show()
            dismiss()
        }
    }

    protected fun baseLoadData() {
        baseLoadData(null)
    }


    protected fun baseLoadData(qty: String?) {

    }


    val qtyTextWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            val qty = try {
                BigDecimal(s.toString())
            } catch (e: Exception) {
                BigDecimal.ZERO
            }
            // Text that fails to parse, including empty text, becomes zero and passes; otherwise
            // the value must be below 100000 with at most three decimals, so 12.345 (scale 3)
            // passes while 1.2345 (scale 4) and 100000 fail.
            if (qty < BigDecimal(100000) && qty.scale() < 4) {
                // pcsChangedEvent splits qty into pcs and odd before the listener hears the new
                // total.
                pcsChangedEvent()
                mOnDetailListener?.onQtyChange(qty)
            } else {
                // Resetting all three fields to 0 fires the watchers still attached: the qty reset
                // runs pcsChangedEvent and the pcs and odd resets run oddPcsChangeEvent, so the
                // listener also receives 0.
                Toasty.warning(context!!, "[$s]输入数量非法").show()
                mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
            }
        }
    }

    /**
     * Applies the same range and scale check as the qty watcher, then recomputes qty from pcs and
     * odd, the reverse of the qty path.
     */
    val pcsTextWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            val qty = try {
                BigDecimal(s.toString())
            } catch (e: Exception) {
                BigDecimal.ZERO
            }
            if (qty < BigDecimal(100000) && qty.scale() < 4) {
                oddPcsChangeEvent()
            } else {
                Toasty.warning(context!!, "[$s]输入箱数非法").show()
                mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).selectAll()
            }

        }
    }

    /**
     * Follows the pcs watcher's path: pcs and odd edits both end in oddPcsChangeEvent, which may
     * carry whole packs out of odd into pcs.
     */
    val oddTextWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            val qty = try {
                BigDecimal(s.toString())
            } catch (e: Exception) {
                BigDecimal.ZERO
            }
            if (qty < BigDecimal(100000) && qty.scale() < 4) {
                oddPcsChangeEvent()
            } else {
                Toasty.warning(context!!, "\"[$s]输入零数非法").show()
                mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
                mView.findViewById<EditText>(R.id.md_part_edit_odd).selectAll()
            }

        }
    }

    /**
     * Each entry is matched on its regkey and valuename pair and its regvalue is copied into the
     * matching field; a null regvalue falls back to "0", or "4" for amtDigits. Entries with no
     * match are ignored, a pair that appears twice keeps the later entry's value, and stockType,
     * stockTypeName and modeType take the values as they are, with no fallback.
     */
    protected fun loadPermission() {
        for (per in MdGlobalDefines.permissions) {
            when {
                per.regkey == "Bil-Grn" && per.valuename == "Qty-L" -> {
                    bilGrnQtyL = per.regvalue
                    if (bilGrnQtyL == null) bilGrnQtyL = "0"
                }
                per.regkey == "Bil-Grn" && per.valuename == "Qty-U" -> {
                    bilGrnQtyU = per.regvalue
                    bilGrnQtyUValueParam = per.valueparm
                    if (bilGrnQtyU == null) bilGrnQtyU = "0"
                }
                per.regkey == "Bil-Outbound" && per.valuename == "Pri-L" -> {
                    bilOutboundPriL = per.regvalue
                    if (bilOutboundPriL == null) bilOutboundPriL = "0"
                }
                per.regkey == "Bil-Outbound" && per.valuename == "Pri-U" -> {
                    bilOutboundPriU = per.regvalue
                    if (bilOutboundPriU == null) bilOutboundPriU = "0"
                }
                per.regkey == "Bil-Inbound" && per.valuename == "Pri-U" -> {
                    bilInboundPriU = per.regvalue
                    if (bilInboundPriU == null) bilInboundPriU = "0"
                }
                per.regkey == "Bil-Inbound" && per.valuename == "Pri-L" -> {
                    bilInboundPriL = per.regvalue
                    if (bilInboundPriL == null) bilInboundPriL = "0"
                }
                per.regkey == "Bil-PoGrn" && per.valuename == "Pri-U" -> {
                    bilPoGrnPriU = per.regvalue
                    if (bilPoGrnPriU == null) bilPoGrnPriU = "0"
                }
                per.regkey == "Bil-PoGrn" && per.valuename == "Pri-L" -> {
                    bilPoGrnPriL = per.regvalue
                    if (bilPoGrnPriL == null) bilPoGrnPriL = "0"
                }

                per.regkey == "Bil-SYS" && per.valuename == "AmtDigits" -> {
                    amtDigits = per.regvalue
                    if (amtDigits == null) amtDigits = "4"
                }

                per.regkey == "Bil-Inbound" && per.valuename == "Ctrl_InDate" -> {
                    ctrlInDate = per.regvalue
                    ctrlInDateParm = per.valueparm
                    if (ctrlInDate == null) ctrlInDate = "0"
                }

                per.regkey == "Bil-Inbound" && per.valuename == "StockType" -> {
                    stockType = per.regvalue
                    stockTypeName = per.regname
                }
                "Bil-Tack" == per.regkey && "Mode_Type" == per.valuename -> modeType = per.regvalue
            }
        }
    }

    /**
     * Defaults used until loadPermission finds a matching entry; all are kept as strings, so
     * callers parse them.
     */
    var bilGrnQtyL: String? = "0"
    var bilGrnQtyU: String? = "0"
    var bilGrnQtyUValueParam: String? = null
    var bilOutboundPriU: String? = "0"
    var bilOutboundPriL: String? = "0"

    var bilInboundPriU: String? = "0"
    var bilInboundPriL: String? = "0"
    var bilPoGrnPriU: String? = "0"
    var bilPoGrnPriL: String? = "0"

    var ctrlInDate: String? = "0"
    var ctrlInDateParm: String = "0"

    var amtDigits: String? = "4"

    var modeType: String = "ADD"

    var stockType: String? = "1000"
    var stockTypeName: String? = "正常库存"

    /**
     * Units per pack, used by both the split and the combine step; it must not be zero, since
     * BigDecimal.divide then throws ArithmeticException, and at its starting value of one every
     * unit is a whole pack, so odd always comes out 0.
     */
    var packSize: BigDecimal = BigDecimal.ONE


    /**
     * The close view's id is looked up in the layout on each click and compared with the clicked
     * view's id; every click marks isShowExitDialog before the match.
     */
    override fun onClick(v: View?) {

        isShowExitDialog = true

        when (v?.id) {

            mView.findViewById<ImageView>(R.id.md_part_pop_close).id
            -> dialog.dismiss()
        }
    }

    /**
     * Always returns true, so the IME action counts as handled and its default behaviour does not
     * run; actions from any other view are consumed with no callback.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

        isShowExitDialog = true

        when (v?.id) {

            R.id.md_part_edit_qty// 数量回车功能
            -> {
                mOnDetailListener?.onQtyEnter()
            }
            R.id.md_part_edit_pcs// 箱数回车功能
            -> mOnDetailListener?.onPcsEnter()
            R.id.md_part_edit_odd// 零数回车功能
            -> mOnDetailListener?.onOddEnter()

        }

        return true
    }

    /**
     * Host callbacks; within this class only onQtyChange and the three enter callbacks are
     * invoked.
     */
    interface OnDetailDialogListener {
        fun onQtyChange(qty: BigDecimal)
        fun onDismiss()
        fun onTimeSelect(date: Date)
        fun onPcsEnter()
        fun onOddEnter()
        fun onQtyEnter()
    }

    /**
     * Normalises pcs and odd into whole packs plus a remainder and sets qty to the total. With
     * packSize 12, pcs 2 and odd 30: restPcs is 2, so pcs becomes 4, the remainder is 30 − 24 = 6,
     * totalPer is 4 × 12 + 6 = 54, and the fields become pcs 4, odd 6, qty 54. Unparsable text
     * counts as zero and shows an error toast unless the field is blank.
     */
    private fun oddPcsChangeEvent() {
        isShowExitDialog = true
        var oddInt: BigDecimal
        try {
            oddInt = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_odd).text.toString())
        } catch (e: Exception) {
            if (!mView.findViewById<EditText>(R.id.md_part_edit_odd).text.isBlank())
                Toasty.error(context!!, "【" + mView.findViewById<EditText>(R.id.md_part_edit_odd).text + "】输入数据非法").show()
            oddInt = BigDecimal.ZERO
        }

        var pcsInt: BigDecimal
        try {
            pcsInt = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.toString())
        } catch (e: Exception) {
            if (!mView.findViewById<EditText>(R.id.md_part_edit_pcs).text.isBlank())
                Toasty.error(context!!, "【" + mView.findViewById<EditText>(R.id.md_part_edit_pcs).text + "】输入数据非法").show()
            pcsInt = BigDecimal.ZERO
        }

        // ROUND_DOWN truncates toward zero, so only whole packs move out of odd and any fraction
        // stays in the remainder.
        val restPcs = oddInt.divide(packSize, 0, BigDecimal.ROUND_DOWN)
        pcsInt += restPcs

        val restPcsInt = oddInt.divide(packSize, 0, BigDecimal.ROUND_DOWN)
        val perPcsIntTotl = restPcsInt * packSize
        val perPcsRest = oddInt - perPcsIntTotl

        val totalPer = pcsInt * packSize + perPcsRest
        val newPcsCnt = totalPer.divide(packSize, 0, BigDecimal.ROUND_DOWN)
        val newOddCnt = totalPer - pcsInt * packSize

        // 先禁用绑定方法
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).removeTextChangedListener(pcsTextWatcher)
        // All three watchers are removed because all three fields are written below; without this,
        // writing qty would fire the qty watcher, split it again and re-enter this method through
        // the pcs watcher.
        mView.findViewById<EditText>(R.id.md_part_edit_odd).removeTextChangedListener(oddTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_qty).removeTextChangedListener(qtyTextWatcher)

        // Totals above 999999 reset every field to 0 and skip the listener; pcs values under
        // 100000 can still pass it, for example pcs 99999 with packSize 12 gives 1199988.
        if (totalPer > BigDecimal(999999)) {
            Toasty.warning(context!!, "计算数量[" + totalPer + "]长度不能大于6位").show()
            mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText("0")
            mView.findViewById<EditText>(R.id.md_part_edit_odd).setText("0")
            mView.findViewById<EditText>(R.id.md_part_edit_qty).setText("0")

        } else {
            // 开始给值
            mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText(newPcsCnt.toString())
            mView.findViewById<EditText>(R.id.md_part_edit_odd).setText(newOddCnt.toString())
            mView.findViewById<EditText>(R.id.md_part_edit_qty).setText(totalPer.toString())
            mOnDetailListener?.onQtyChange(totalPer)
        }
        // In the reset case the text is "0" but the caret goes to the computed length, such as 7
        // for 1199988, which lies past the end; setSelection then throws IndexOutOfBoundsException
        // and the catch selects all instead.
        try {
            mView.findViewById<EditText>(R.id.md_part_edit_pcs).setSelection(newPcsCnt.toString().length)
        } catch (e: Exception) {
            mView.findViewById<EditText>(R.id.md_part_edit_pcs).selectAll()
        }

        try {
            mView.findViewById<EditText>(R.id.md_part_edit_odd).setSelection(newOddCnt.toString().length)
        } catch (e: Exception) {
            mView.findViewById<EditText>(R.id.md_part_edit_odd).selectAll()
        }

        try {
            mView.findViewById<EditText>(R.id.md_part_edit_qty).setSelection(totalPer.toString().length)
        } catch (e: Exception) {
            mView.findViewById<EditText>(R.id.md_part_edit_qty).selectAll()
        }

        // 重新绑定监听
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).addTextChangedListener(pcsTextWatcher)
        // Watchers return only after every write and caret move, so the next user edit fires them
        // again.
        mView.findViewById<EditText>(R.id.md_part_edit_odd).addTextChangedListener(oddTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_qty).addTextChangedListener(qtyTextWatcher)

    }

    /**
     * Splits qty into whole packs and a remainder: qty 30 with packSize 12 gives pcs 2 and odd 30
     * − 24 = 6, and a fraction stays in odd, so qty 12.5 gives pcs 1 and odd 0.5. Only the pcs and
     * odd watchers are removed, because qty is not written here and its watcher is the caller.
     */
    private fun pcsChangedEvent() {
        isShowExitDialog = true
        var qtyInt: BigDecimal
        try {
            qtyInt = BigDecimal(mView.findViewById<EditText>(R.id.md_part_edit_qty).text.toString())
        } catch (e: Exception) {
            if (!mView.findViewById<EditText>(R.id.md_part_edit_qty).text.isBlank())
                Toasty.error(context!!, "【" + mView.findViewById<EditText>(R.id.md_part_edit_qty).text + "】输入数据非法").show()
            qtyInt = BigDecimal.ZERO
        }

        val newPcs = qtyInt.divide(packSize, 0, BigDecimal.ROUND_DOWN)
        val newOdd = qtyInt - newPcs * packSize
        // 禁用按键事件
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).removeTextChangedListener(pcsTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_odd).removeTextChangedListener(oddTextWatcher)
        // pcs
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).setText(newPcs.toString()) // 填好pcs
        mView.findViewById<EditText>(R.id.md_part_edit_odd).setText(newOdd.toString()) // 计算odd
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).setSelection(newPcs.toString().length)
        mView.findViewById<EditText>(R.id.md_part_edit_odd).setSelection(newOdd.toString().length)
        // 启用按键事件
        mView.findViewById<EditText>(R.id.md_part_edit_pcs).addTextChangedListener(pcsTextWatcher)
        mView.findViewById<EditText>(R.id.md_part_edit_odd).addTextChangedListener(oddTextWatcher)
    }

    /**
     * SimpleDateFormat here uses the device's default locale and time zone.
     */
    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return format.format(date)
    }

    /**
     * One Calendar is created per call and reused by the callback, and the dialog opens on today.
     * For type "start" a date after now is rejected with a warning and nothing is stored; any
     * other type counts as the end date. That Calendar keeps the time of day from when the dialog
     * opened, so picking today still passes the check.
     */
    protected fun showDatePickerDialog(context: Context, tv: EditText, tv2: EditText, type: String, shelfLifeDayS: String?, isAuto: Boolean) {
        val calendar = Calendar.getInstance()
        DatePickerDialog(context,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

                    // 申明现在时间
                    var calendarNow = Calendar.getInstance()
                    var dateNow = calendarNow.time

                    calendar.set(Calendar.YEAR, year)
                    calendar.set(Calendar.MONTH, monthOfYear)
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    if ("start" == type) {
                        if (dateNow.compareTo(calendar.time) < 0) {
                            Toasty.warning(context, "生产日期不能大于当前日期").show()
                            return@OnDateSetListener
                        }
                        startCalendar = calendar
                    } else {
                        endCalendar = calendar
                    }
                    // Months arrive zero-based, hence the + 1, with no zero padding, so month
                    // index 2 and day 5 are written as year-3-5.
                    tv.setText("$year-${monthOfYear + 1}-$dayOfMonth")

                    // With isAuto and a shelf-life string, the other date is derived: start plus N
                    // days gives the end, or end minus N days gives the start, and the result goes
                    // into tv2. For "30", the end lands 30 days after the picked start. Text that
                    // is not an integer reaches the catch, which shows a toast and leaves tv2 and
                    // the picked date as they were.
                    if (shelfLifeDayS != null && isAuto) {
                        try {
                            val shelfLifeDay = Integer.parseInt(shelfLifeDayS)
                            if ("start" == type) {
                                // The clone keeps the picked date stored while add moves calendar;
                                // without it both fields would share one shifted object.
                                startCalendar = calendar.clone() as Calendar
                                calendar.add(Calendar.DATE, shelfLifeDay)
                                endCalendar = calendar
                            } else {
                                endCalendar = calendar.clone() as Calendar
                                calendar.add(Calendar.DATE, shelfLifeDay * -1)
                                startCalendar = calendar
                            }
                            tv2.setText(calendar[Calendar.YEAR].toString() + "-" + (calendar[Calendar.MONTH] + 1) + "-" + calendar[Calendar.DAY_OF_MONTH])
                        } catch (e: Exception) {
                            Toasty.info(context, "该商品未维护保质天数").show()
                        }

                    }

                }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
    }


    //region 新时间选择器
    protected fun showDatePickerDialog2(context: Context, tv: EditText, tv2: EditText, type: String, shelfLifeDayS: String?, isAuto: Boolean) {

        // Same rules as showDatePickerDialog, but with the custom wheel picker; the picked Date is
        // copied into a new Calendar, so its time of day comes from the picker's Date rather than
        // from the moment the picker opened.
        initLunarPicker(context, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                // 申明现在时间
                var calendarNow = Calendar.getInstance()
                var dateNow = calendarNow.time

                val calendar = Calendar.getInstance()
                calendar.time = date

                if ("start" == type) {
                    if (dateNow.compareTo(calendar.time) < 0) {
                        Toasty.warning(context, "生产日期不能大于当前日期").show()
                        return
                    }
                    startCalendar = calendar
                } else {
                    endCalendar = calendar
                }
                var year = calendar.get(Calendar.YEAR)
                var monthOfYear = calendar.get(Calendar.MONTH)
                var dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
                tv.setText("$year-${monthOfYear + 1}-$dayOfMonth")
                if (shelfLifeDayS != null && isAuto) {
                    try {
                        val shelfLifeDay = Integer.parseInt(shelfLifeDayS)
                        if ("start" == type) {
                            startCalendar = calendar.clone() as Calendar
                            calendar.add(Calendar.DATE, shelfLifeDay)
                            endCalendar = calendar
                        } else {
                            endCalendar = calendar.clone() as Calendar
                            calendar.add(Calendar.DATE, shelfLifeDay * -1)
                            startCalendar = calendar
                        }


                        year = calendar.get(Calendar.YEAR)
                        monthOfYear = calendar.get(Calendar.MONTH)
                        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)

                        tv2.setText("$year-" + (monthOfYear + 1) + "-" + dayOfMonth)
                    } catch (e: Exception) {
                        Toasty.info(context, "该商品未维护保质天数").show()
                    }

                }
            }
        })
        // show(tv) runs only if the build above stored a picker.
        if (pvCustomLunar != null) pvCustomLunar!!.show(tv)

    } //endregion

    /**
     * Counts days from today to endCalendar using day of year and year lengths, ignoring time of
     * day, and returns a negative number when endCalendar is in the past. Across years, the first
     * loop adds each year from this one up to the year before the end, the second subtracts years
     * when the end lies in an earlier year, and only one of them runs. If today is day 365 of a
     * non-leap year and the end is day 1 of the next year, the result is 1 + 365 − 365 = 1.
     */
    protected fun differentDays(endCalendar: Calendar): Int {
        val cal1 = Calendar.getInstance()

        var today = cal1.get(Calendar.DAY_OF_YEAR)
        var endDay = endCalendar.get(Calendar.DAY_OF_YEAR)
        var day: Int
        if (cal1.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR)) {    //不同年
            day = endDay
            for (i in cal1.get(Calendar.YEAR)..endCalendar.get(Calendar.YEAR) - 1) {
                // Gregorian rule: divisible by 4 but not by 100, or divisible by 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {    //闰年
                    day += 366
                } else {
                    day += 365
                }
            }
            for (i in endCalendar.get(Calendar.YEAR) until cal1.get(Calendar.YEAR)) {
                day -= if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) 366 else 365
            }
            day -= today
        } else {
            day = endDay - today
        }
        return day
    }

    /**
     * Returns at once if a fragment tagged DIALOG_POP already exists, so repeated calls open at
     * most one dialog. getRealMetrics passes the full screen size, system bars included, and both
     * sizes stay 0 if the activity is gone. Each button runs its callback before dismissing.
     */
    protected fun showMessageDialog2(title: String?, msg: String?, confirmCallback: () -> Unit, cancelCallback: () -> Unit) {
        if (fragmentManager?.findFragmentByTag("DIALOG_POP") != null) {
            return
        }
        val mdd = MessageDialogDouble()
        val wm = activity?.windowManager
        val display = wm?.defaultDisplay //获取屏幕信息
        val metric = DisplayMetrics()
        display?.getRealMetrics(metric)
        mdd.realWidth = metric.widthPixels
        mdd.realHeight = metric.heightPixels
        mdd.msg = msg
        mdd.title = title
        mdd.setMOnMessageDialogDoubleListener(object : MessageDialogDouble.OnMessageDialogDoubleListener {

            override fun onResume() {
            }

            override fun onConfirmClick() {
                confirmCallback() // 点击确定执行
                mdd.dismiss()
            }

            override fun onCancelClick() {
                cancelCallback() // 点击取消执行
                mdd.dismiss()
            }

        })
        mdd.show(fragmentManager, "DIALOG_POP")
    }

    /**
     * Clears inPutFlag so digit toasts start off. After a 500 ms wait on a background thread, it
     * sets the view root's window-focus flag on the UI thread, the same reflective step as the
     * reset-input button. Nothing runs if the activity is gone by then, and the step is skipped
     * while the decor view has no parent.
     */
    override fun onResume() {
        super.onResume()
        inPutFlag = false
        thread {
            Thread.sleep(500)
            activity?.runOnUiThread {
                val parent = dialog.window?.decorView?.parent
                if (parent != null) {
                    val attachInfo = parent::class.java.getDeclaredField("mAttachInfo")
                    attachInfo.isAccessible = true
                    val viewerRootImpl = attachInfo.get(parent)
                    val windowFocus = viewerRootImpl::class.java.getDeclaredField("mHasWindowFocus")
                    windowFocus.isAccessible = true
                    windowFocus.set(viewerRootImpl, true)
                    val mHasWindowFocus = windowFocus.get(viewerRootImpl)
                    Log.d("MdBaseActivity", "dispatchKeyEvent set mHasWindowFocus to true and get it as: $mHasWindowFocus")
                }
            }
        }
    }

    /**
     * Writing 0 into the fields still fires the attached watchers, so the listener gets
     * onQtyChange(0) before super.onDismiss; a StopCameraEvent is then posted on the default
     * EventBus for any subscriber.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        mView.findViewById<EditText>(R.id.md_part_edit_pcs)?.setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_odd)?.setText("0")
        mView.findViewById<EditText>(R.id.md_part_edit_qty)?.setText("0")
        super.onDismiss(dialog)
        EventBus.getDefault().post(StopCameraEvent())
    }
}
