/*
 * Builds a dialog that records a time-limited discount for one item. It works out the discounted
 * price and the profit loss and, for a scanned weighed item, a replacement barcode, then posts the
 * entry to the server. On every resume, analysisCode splits the scanned 26-character code into
 * amount and weight, initView fills the item facts and four single-choice button grids, and
 * initEvent wires the inputs. That order matters because each step reads fields the earlier one
 * sets. The rate, discounted unit price and discounted total are linked: editing one recomputes
 * the other two, the loss and the new code, and each write detaches the target field's watcher
 * first. reqSave checks the inputs, builds the JSON body from fields and selections, and dismisses
 * only after the server reports success.
 */
package com.evlerex.mobile.md.dialog.detail

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.model.FieldBo
import com.evlerex.mobile.common.model.V3Response
import com.evlerex.mobile.common.service.GlobalDefines
import com.evlerex.mobile.common.service.model.checkv2.PropertyBo
import com.evlerex.mobile.common.service.model.db.PosItem
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback
import com.evlerex.mobile.md.MdGlobalDefines
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.adapter.ItemInfoAdapter2
import com.evlerex.mobile.md.adapter.item.NewItemFormButtonAdapter
import com.evlerex.mobile.md.dialog.CommonDialogFocus
import com.evlerex.mobile.md.module.dprom.DpromOutItemRes
import com.evlerex.mobile.md.module.item.NewItemButtonBo
import com.evlerex.mobile.md.module.item.NewItemButtonListBo
import es.dmoral.toasty.Toasty
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern
import kotlin.concurrent.thread

/**
 * Holds all state for one entry. A caller sets dPromOutItem, rawCode and hisBarcodeList before the
 * dialog resumes, because onResume reads them at once.
 */
class DPromNewDialog : CommonDialogFocus() {


    /**
     * Told from onDismiss after the inputs are reset and before the base class handles the
     * dismissal.
     */
    var mOnDPromNewDialogListener: OnDPromNewDialogListener? = null

    /**
     * Passed to the save request's callback as its loading dialog; may stay null.
     */
    var loadingDialog: MaterialDialog? = null
    private lateinit var rebateTextWatch: TextWatcher // 折扣率
    private lateinit var salePriceOffTextWatch: TextWatcher // 折后售价
    private lateinit var dateTextWatch: TextWatcher // 开始结束日期
    private lateinit var limitTextWatch: TextWatcher // 限量
    private lateinit var remarkTextWatch: TextWatcher // 备注

    private lateinit var saleAmtOffTextWatch: TextWatcher // 折后金额


    /**
     * Source row for the entry: item code, sale price, tax, purchase and cost prices, stock,
     * vendor and type keys, used both for display and for the saved JSON. Reads go through ?., so
     * a null row shows placeholders instead of failing.
     */
    var dPromOutItem: DpromOutItemRes? = null

    /**
     * Scanned code. Only a 26-character value is used; analysisCode nulls any other value together
     * with everything derived from it.
     */
    var rawCode: String? = null

    /**
     * Date field that last gained focus. The shared date watcher writes through this reference,
     * and setEdSp updates it on focus.
     */
    var currentEd: EditText? = null

    private var plu: String? = null // 编码
    private var itemAmtString: String? = null // 金额
    private var itemWeightString: String? = null // 重量
    private var inDateString: String? = null // 生产日期

    private var itemAmt: BigDecimal? = null // 条码金额
    private var itemWeight: BigDecimal? = null //商品重量

    /**
     * Profit loss from the latest recalculation by the rate, price, amount or limit watcher. It is
     * shown in the item info list and sent as amtOff. It is not reset on dismiss, so a reopened
     * dialog starts with the last figure.
     */
    private var lossAmt: BigDecimal? = null // 利润损失


    /**
     * First local item matching the item code and store; supplies barcode, name, capacity, model
     * and vendor code and name.
     */
    private var itemDb: PosItem? = null

    // 商品信息
    private var itemInfoAdapter: ItemInfoAdapter2? = null

    // 失效原因列表
    private var reasonAdapter: NewItemFormButtonAdapter? = null
    /**
     * Each selected* value is set to the first entry when its list is filled, so a save without
     * any tap still sends a value. It stays null when its source list is empty.
     */
    private var selectedReason: String? = null // 当前选中的失效原因
    private var dctReasonConfig: ArrayList<FieldBo>? = null
    // 库存组别
    private var storageAdapter: NewItemFormButtonAdapter? = null
    private var selectedStorage: String? = null // 当前选中的 库存组别
    // 渠道
    private var dcAdapter: NewItemFormButtonAdapter? = null
    private var selectedDc: String? = null // 当前选中的 渠道

    // 渠道级别
    private var dcGradeAdapter: NewItemFormButtonAdapter? = null
    private var selectedDcGrade: String? = null // 当前选中的 渠道级别

    /**
     * Earlier barcodes offered in the spinner after a placeholder row. It must be non-null before
     * the dialog resumes, since setSpinnerAdapter dereferences it with !!.
     */
    var hisBarcodeList: ArrayList<String>? = null
    /**
     * Spinner choice. It is sent as barCode unless it is the placeholder, and a 27-character
     * generated code overwrites it.
     */
    private var selectBarcode: String? = null // 当前选中的 条形码

    // 配置
    private var specTypeConfigMap: LinkedHashMap<String, String>? = null
    /**
     * Both maps turn type codes from dPromOutItem into display names for the item info list; a
     * code with no entry shows "--".
     */
    private var supplyTypeConfigMap: LinkedHashMap<String, String>? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Only inflates; all wiring happens in onResume, once the view exists.
        return inflater.inflate(R.layout.md_d_prom_detail_pop, container, false)
    }


    /**
     * The whole setup runs on every resume, not just once, so every list, adapter and selection is
     * rebuilt each time.
     */
    override fun onResume() {
        super.onResume()

        // Must run first: initView and every watcher read itemAmt and itemWeight, which this sets
        // or clears.
        analysisCode()

        initView()

        // Attaches the text watchers again and appends to spList again. onPause removes the
        // watchers and clears the list, which keeps the two calls balanced across resumes.
        initEvent()

        // Posting from a worker thread back to the UI thread makes the focus request run after
        // onResume has returned, rather than inside it.
        thread {
            activity?.runOnUiThread {
                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)?.requestFocus()
            }
        }
    }

    /**
     * Counterpart of onResume: undoes what initEvent added so the next resume starts clean.
     */
    override fun onPause() {
        super.onPause()
        // initEvent appends twelve separators on each resume; without this the list would keep
        // stale views and grow.
        spList.clear()
        // initEvent assigns every watcher together, so checking one is enough. If the dialog
        // paused before initEvent ran, there is nothing to remove.
        if (!::rebateTextWatch.isInitialized) return
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)
                ?.removeTextChangedListener(rebateTextWatch)
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)
                ?.removeTextChangedListener(salePriceOffTextWatch)
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_start_date_ed)
                ?.removeTextChangedListener(dateTextWatch)
        // The start and end fields share dateTextWatch, so it is removed from both.
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_end_date_ed)
                ?.removeTextChangedListener(dateTextWatch)
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)
                ?.removeTextChangedListener(limitTextWatch)
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_remark_ed)
                ?.removeTextChangedListener(remarkTextWatch)
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)
                ?.removeTextChangedListener(saleAmtOffTextWatch)
    }

    /**
     * 解析国标码：2~7位为编码，7~12位为金额，12~17位为重量，17~25位为生产日期，最后一位为校验码
     */
    private fun analysisCode() {
        // Any length other than 26, including null, also clears any earlier generated code. The
        // dialog then falls back to the item's sale price and the layout without weight.
        if (rawCode?.length != 26) {
            rawCode = null
            newRawCode = null
            plu = null
            itemAmtString = null
            itemWeightString = null
            inDateString = null

            itemAmt = null
            itemWeight = null

        } else {

            // Fixed offsets: characters 2..6, 7..11, 12..16 and 17..24; index 25 is not read here.
            // Example: an amount part "01234" and a weight part "00500" give itemAmt 12.34
            // (divided by 100) and itemWeight 0.500 (divided by 1000).
            plu = rawCode?.substring(2, 7)
            itemAmtString = rawCode?.substring(7, 12)
            itemWeightString = rawCode?.substring(12, 17)
            inDateString = rawCode?.substring(17, 25)

            // 金额信息5位 1:2
            itemAmt = BigDecimal(itemAmtString!!).divide(BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
            // 重量信息5位 1:3
            itemWeight = BigDecimal(itemWeightString!!).divide(BigDecimal(1000), 3, BigDecimal.ROUND_HALF_UP)

        }

    }


    /**
     * Generated replacement code, 27 characters when built. reqSave treats exactly that length as
     * a weighed item and sends it as barCode.
     */
    private var newRawCode: String? = null
    /**
     * newPrice is in hundredths. It is rounded to a whole number and its last five digits replace
     * characters 7..11 of the scanned code. Example: 987.20 rounds to 987, is padded to
     * "000000987" and cut to "00987". Values of 100000 or more lose their leading digits. The code
     * then gets a fresh digit at index 25 and a "9" appended, and the result is shown in the
     * new-barcode text.
     */
    private fun getNewCode(newPrice: BigDecimal) {

        // Without a valid scanned code nothing happens and newRawCode stays as it was.
        if (rawCode?.length == 26) {
            val itemCode = rawCode!!.substring(0, 26)
            var newAmt = newPrice.setScale(0, BigDecimal.ROUND_HALF_UP).toString()
            newAmt = "000000${newAmt}"
            newAmt = newAmt.substring(newAmt.length - 5)

            val codeNew = itemCode.replaceRange(7, 12, newAmt).toString()

            // If the check-digit step fails it returns an empty string. newRawCode then becomes
            // the single character "9", which reqSave ignores because its length is not 27.
            newRawCode = rowCodeParityCheck(codeNew) + "9"

            view?.findViewById<TextView>(R.id.md_d_prom_new_dialog_new_barcode_tv)
                    ?.text = newRawCode
        }

    }

    /**
     * Replaces the last character of a 26-digit string with a check digit. Digits to its left are
     * weighted 3, 1, 3, 1… counting leftwards from the one next to it, and the new digit brings
     * the weighted sum up to a multiple of 10. A non-digit character or a string shorter than 25
     * throws, and the empty string is returned.
     */
    private fun rowCodeParityCheck(rawCode: String): String {
        try {
            val codeInt = splitStringToIntArray(rawCode)

            // a1 takes the positions weighted 1 and a2 the positions weighted 3.
            val a1 = getSum(codeInt, "ODD")
            val a2 = 3 * getSum(codeInt, "EVEN")
            // Example: a1 = 40 and a2 = 3 × 19 = 57 sum to 97; 97 % 10 = 7, so a3 = 3. A sum
            // ending in 0 gives 10, which becomes 0.
            var a3 = 10 - (a1 + a2) % 10
            if (a3 == 10) a3 = 0

            return rawCode.substring(0, 25) + a3
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    private fun splitStringToIntArray(rawCode: String): IntArray {
        // split("") also yields an empty string after the last character, so the list is two
        // longer than the input. toInt throws on any non-digit, and rowCodeParityCheck catches
        // that.
        val str = rawCode.split("")
        val codeInt = IntArray(rawCode.length)
        for (i in 0 until rawCode.length) {
            codeInt[i] = str[i + 1].toInt()// 从1开始，0是一个空字符串
        }
        return codeInt
    }

    /**
     * Adds every second digit, walking left. "ODD" starts three from the end and "EVEN" two from
     * the end, so the last position, where the check digit goes, is never summed. With 26 digits,
     * "ODD" covers indexes 23, 21 … 1 and "EVEN" covers 24, 22 … 0. Any other flag returns 0.
     */
    private fun getSum(codeInt: IntArray, odd: String): Int {
        var sum = 0
        if ("ODD" == odd) {// 奇数
            var i = codeInt.size - 3
            while (i >= 0) {
                sum = sum + codeInt[i]
                i -= 2
            }
        }
        if ("EVEN" == odd) {// 偶数
            var i = codeInt.size - 2
            while (i >= 0) {
                sum = sum + codeInt[i]
                i -= 2
            }
        }
        return sum
    }


    /**
     * Resets the inputs for the next showing. Blank text makes the rate, price, amount and date
     * watchers return at once, so these clears trigger no recalculation. The limit goes back to 1.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // 清理数据
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)
                ?.text?.clear()
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)
                ?.text?.clear()
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)?.setText("1")
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_start_date_ed)
                ?.text?.clear()
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_end_date_ed)
                ?.text?.clear()
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_remark_ed)?.text?.clear()

        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.text?.clear()

        mOnDPromNewDialogListener?.onDismiss()
        super.onDismiss(dialog)
    }

    /**
     * Fills everything that depends on the item and configuration. Because it runs on each resume,
     * the button lists are rebuilt and each selection returns to its first entry.
     */
    private fun initView() {
        // 失效原因配置
        dctReasonConfig = GlobalDefines.tzService?.rfCheckService?.getConfigListByKeyDB("dctReason")
        // 获取商品类型配置
        specTypeConfigMap = GlobalDefines.tzService?.rfCheckService?.getConfigMapByKeyDB("specType")
        // 供应类型
        supplyTypeConfigMap = GlobalDefines.tzService?.rfCheckService?.getConfigMapByKeyDB("supplyType")

        val qryRes: ArrayList<PosItem>?
        // 尝试获取本地商品信息
        if (dPromOutItem?.itemCode != null)
            // Without an item code no lookup runs. The dialog carries on with blank item fields
            // after the warning below.
            qryRes = GlobalDefines.tzService?.addItemService?.getItem(dPromOutItem?.itemCode
                    ?: "", MdGlobalDefines.storeId)
        else
            qryRes = null

        // Only the first match is kept; an empty or null result leaves itemDb unchanged.
        if (qryRes?.size ?: 0 > 0) itemDb = qryRes!![0]

        if (itemDb == null)
            Toasty.warning(requireContext(), "[${dPromOutItem?.itemCode}]本地商品不存在！").show()

        // 正常售价
        val itemSalePrice: BigDecimal = try {
            // Normal unit price: the item's sale price when no code was scanned, otherwise barcode
            // amount ÷ weight, e.g. 12.34 / 0.500 = 24.68. A null or unparsable price, or a zero
            // weight, lands in the catch and gives 0.00, which the watchers reject. Each watcher
            // repeats this same calculation.
            if (itemAmt == null) BigDecimal(dPromOutItem?.salePrice
                    ?: "0").setScale(2, BigDecimal.ROUND_HALF_UP)
            else itemAmt!!.divide(itemWeight, 2, BigDecimal.ROUND_HALF_UP)
        } catch (e: Exception) {
            BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP)
        }

        view?.findViewById<TextView>(R.id.md_d_prom_new_dialog_layout_nor_price_ed)
                ?.text = itemSalePrice.toString()

        // 商品信息
        view?.findViewById<TextView>(R.id.md_d_prom_new_dialog_barcode_title)
                ?.text = itemDb?.barCode ?: ""
        // Blank text stands in for name, capacity and model when no local item was found.
        view?.findViewById<TextView>(R.id.md_d_prom_new_dialog_item_name)
                ?.text = itemDb?.itemName ?: " "
        view?.findViewById<TextView>(R.id.md_d_prom_new_dialog_capacity)
                ?.text = itemDb?.capacity ?: " "
        view?.findViewById<TextView>(R.id.md_d_prom_new_dialog_model)
                ?.text = itemDb?.model ?: " "

        //region 显示处理

        if (itemWeight != null) {
            // With a weight the limit counts portions. The weight is shown read-only (TYPE_NULL
            // blocks keyboard input), the total field appears empty, and the second new-barcode
            // section replaces the first.
            view?.findViewById<TextView>(R.id.md_d_prom_new_dialog_layout_rebate_limit_tv_1)
                    ?.text = "份数"
            view?.findViewById<TextView>(R.id.md_d_prom_new_dialog_layout_rebate_limit_tv_2)
                    ?.text = "份"

            // 显示重量
            view?.findViewById<ConstraintLayout>(R.id.md_d_prom_new_dialog_layout_rebate_weight)?.visibility = View.VISIBLE
            // itemWeight keeps three decimals, so 0.5 kg shows as 0.500.
            view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_weight_ed)?.setText(itemWeight.toString())
            view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_weight_ed)?.inputType = InputType.TYPE_NULL

            // 显示整单金额
            view?.findViewById<ConstraintLayout>(R.id.md_d_prom_new_dialog_layout_rebate_amt)?.visibility = View.VISIBLE
            view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.setText("")


            // 显示新码
            view?.findViewById<ConstraintLayout>(R.id.md_d_prom_new_dialog_layout_new_barcode_2)?.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.md_d_prom_new_dialog_layout_new_barcode)?.visibility = View.GONE

        } else {
            // Without a weight the limit counts pieces. The weight, total and second new-barcode
            // sections are hidden and the first new-barcode section is shown instead.
            view?.findViewById<TextView>(R.id.md_d_prom_new_dialog_layout_rebate_limit_tv_1)
                    ?.text = "限量"
            view?.findViewById<TextView>(R.id.md_d_prom_new_dialog_layout_rebate_limit_tv_2)
                    ?.text = "个"

            // 不显示重量
            view?.findViewById<ConstraintLayout>(R.id.md_d_prom_new_dialog_layout_rebate_weight)?.visibility = View.GONE
            // 不显示整单金额
            view?.findViewById<ConstraintLayout>(R.id.md_d_prom_new_dialog_layout_rebate_amt)?.visibility = View.GONE
            // 隐藏新码
            view?.findViewById<ConstraintLayout>(R.id.md_d_prom_new_dialog_layout_new_barcode_2)?.visibility = View.GONE
            view?.findViewById<ConstraintLayout>(R.id.md_d_prom_new_dialog_layout_new_barcode)?.visibility = View.VISIBLE

        }
        //endregion

        // 失效原因
        if (dctReasonConfig?.size ?: 0 > 0) {
            // One button per configured reason. The first is marked selected and its value stored
            // at once, so the drawn state and selectedReason agree before any tap.
            val btList = ArrayList<NewItemButtonBo>()

            dctReasonConfig?.forEachIndexed { index, e ->
                if (index == 0) {
                    btList.add(NewItemButtonBo(e.fieldValue, e.valueMean, true))
                    selectedReason = e.fieldValue
                } else {
                    btList.add(NewItemButtonBo(e.fieldValue, e.valueMean, false))
                }
            }

            // A tap records the button's value, moves focus to the list and highlights that list's
            // separator.
            reasonAdapter = NewItemFormButtonAdapter(requireContext(), NewItemButtonListBo(btList))
            reasonAdapter?.mOnFromCallBack = object : NewItemFormButtonAdapter.OnFromCallBack {
                override fun onButtonClick(button: NewItemButtonBo, position: Int) {
                    selectedReason = button.fieldValue

                    view?.findViewById<RecyclerView>(R.id.md_d_prom_new_dialog_reason_list)?.requestFocus()
                    resetSp(spList, view?.findViewById(R.id.md_d_prom_new_dialog_reason_list_sp))
                }
            }
            // Three columns (maxSpanCount); each button grid and the item info list use the same
            // layout.
            view?.findViewById<RecyclerView>(R.id.md_d_prom_new_dialog_reason_list)?.layoutManager =
                    GridLayoutManager(context, maxSpanCount, GridLayoutManager.VERTICAL, false)
            view?.findViewById<RecyclerView>(R.id.md_d_prom_new_dialog_reason_list)?.adapter = reasonAdapter
            view?.findViewById<RecyclerView>(R.id.md_d_prom_new_dialog_reason_list)?.setHasFixedSize(true)
            reasonAdapter?.notifyItemRangeChanged(0, reasonAdapter!!.itemCount)

        }

       // 库存组别
        if (MdGlobalDefines.storages.size > 0) {
            // Storage groups come from MdGlobalDefines rather than from config; the first group is
            // preselected in the same way.
            val storageAdapterList = ArrayList<NewItemButtonBo>()

            MdGlobalDefines.storages.forEachIndexed { index, e ->
                if (index == 0) {
                    storageAdapterList.add(NewItemButtonBo(e.storageGroup, e.storageGroupName, true))
                    selectedStorage = e.storageGroup
                } else {
                    storageAdapterList.add(NewItemButtonBo(e.storageGroup, e.storageGroupName, false))
                }
            }

            storageAdapter = NewItemFormButtonAdapter(requireContext(), NewItemButtonListBo(storageAdapterList))
            storageAdapter?.mOnFromCallBack = object : NewItemFormButtonAdapter.OnFromCallBack {
                override fun onButtonClick(button: NewItemButtonBo, position: Int) {
                    selectedStorage = button.fieldValue

                    view?.findViewById<RecyclerView>(R.id.md_d_prom_storage_list)?.requestFocus()
                    resetSp(spList, view?.findViewById(R.id.md_d_prom_new_dialog_storage_list_sp))
                }
            }
            view?.findViewById<RecyclerView>(R.id.md_d_prom_storage_list)?.layoutManager =
                    GridLayoutManager(context, maxSpanCount, GridLayoutManager.VERTICAL, false)
            view?.findViewById<RecyclerView>(R.id.md_d_prom_storage_list)?.adapter = storageAdapter
            view?.findViewById<RecyclerView>(R.id.md_d_prom_storage_list)?.setHasFixedSize(true)
            storageAdapter?.notifyItemRangeChanged(0, storageAdapter!!.itemCount)

        }

        // 渠道
        val dc = GlobalDefines.tzService?.rfCheckService?.getDPromDc()
        // Channels map keys to display names; keys are stored and sent, names are shown. The
        // iteration order of the returned map decides which channel is preselected.
        if (dc?.size ?: 0 > 0) {
            val btList = ArrayList<NewItemButtonBo>()
            if (dc != null) {
                dc.keys.forEachIndexed { index, key ->
                    if (index == 0) {
                        btList.add(NewItemButtonBo(key, dc[key], true))
                        selectedDc = key
                    } else {
                        btList.add(NewItemButtonBo(key, dc[key], false))
                    }
                }
            }

            dcAdapter = NewItemFormButtonAdapter(requireContext(), NewItemButtonListBo(btList))
            dcAdapter?.mOnFromCallBack = object : NewItemFormButtonAdapter.OnFromCallBack {
                override fun onButtonClick(button: NewItemButtonBo, position: Int) {
                    // Choosing a channel reloads that channel's grades, resets selectedDcGrade to
                    // the first grade and swaps the grade adapter's data. dcGradeAdapter is
                    // created further down in initView under the same size check, so it exists by
                    // the time a tap can happen. If the lookup returns null, the grade list is
                    // emptied and selectedDcGrade keeps its previous value.
                    selectedDc = button.fieldValue

                    view?.findViewById<RecyclerView>(R.id.md_d_prom_sales_channel_list)?.requestFocus()
                    resetSp(spList, view?.findViewById(R.id.md_d_prom_sales_channel_list_sp))

                    // 渠道刷新处理
                    val dcGrade = GlobalDefines.tzService?.rfCheckService?.getDPromDcGrade(selectedDc
                            ?: "")
                    if (dc?.size ?: 0 > 0) {
                        val dcgBtList = ArrayList<NewItemButtonBo>()
                        if (dcGrade != null) {
                            dcGrade.keys.forEachIndexed { index, key ->
                                if (index == 0) {
                                    dcgBtList.add(NewItemButtonBo(key, dcGrade[key], true))
                                    selectedDcGrade = key
                                } else {
                                    dcgBtList.add(NewItemButtonBo(key, dcGrade[key], false))
                                }
                            }
                        }

                        // 刷新渠道级别List
                        dcGradeAdapter?.data = NewItemButtonListBo(dcgBtList)
                        dcGradeAdapter?.notifyItemRangeChanged(0, dcGradeAdapter!!.itemCount)
                    }
                }
            }
            view?.findViewById<RecyclerView>(R.id.md_d_prom_sales_channel_list)?.layoutManager =
                    GridLayoutManager(context, maxSpanCount, GridLayoutManager.VERTICAL, false)
            view?.findViewById<RecyclerView>(R.id.md_d_prom_sales_channel_list)?.adapter = dcAdapter
            view?.findViewById<RecyclerView>(R.id.md_d_prom_sales_channel_list)?.setHasFixedSize(true)
            dcAdapter?.notifyItemRangeChanged(0, dcAdapter!!.itemCount)

        }

        // 渠道级别
        val dcGrade = GlobalDefines.tzService?.rfCheckService?.getDPromDcGrade(selectedDc ?: "")
        // The first grades are loaded for the selectedDc set by the channel block above, so the
        // two blocks must keep this order. With no channels the lookup gets an empty key and the
        // whole grade section is skipped.
        if (dc?.size ?: 0 > 0) {
            val btList = ArrayList<NewItemButtonBo>()
            if (dcGrade != null) {
                dcGrade.keys.forEachIndexed { index, key ->
                    if (index == 0) {
                        btList.add(NewItemButtonBo(key, dcGrade[key], true))
                        selectedDcGrade = key
                    } else {
                        btList.add(NewItemButtonBo(key, dcGrade[key], false))
                    }
                }
            }

            dcGradeAdapter = NewItemFormButtonAdapter(requireContext(), NewItemButtonListBo(btList))
            dcGradeAdapter?.mOnFromCallBack = object : NewItemFormButtonAdapter.OnFromCallBack {
                override fun onButtonClick(button: NewItemButtonBo, position: Int) {
                    // Grade taps only record the value and highlight the separator; they do not
                    // change any other list.
                    selectedDcGrade = button.fieldValue

                    view?.findViewById<RecyclerView>(R.id.md_d_prom_channel_level_list)?.requestFocus()
                    resetSp(spList, view?.findViewById(R.id.md_d_prom_channel_level_list_sp))
                }
            }
            view?.findViewById<RecyclerView>(R.id.md_d_prom_channel_level_list)?.layoutManager =
                    GridLayoutManager(context, maxSpanCount, GridLayoutManager.VERTICAL, false)
            view?.findViewById<RecyclerView>(R.id.md_d_prom_channel_level_list)?.adapter = dcGradeAdapter
            view?.findViewById<RecyclerView>(R.id.md_d_prom_channel_level_list)?.setHasFixedSize(true)
            dcGradeAdapter?.notifyItemRangeChanged(0, dcGradeAdapter!!.itemCount)

        }

        // 商品信息列表
        val itemInfoArray = ArrayList<PropertyBo>()
        // lossAmt is null on a first showing, so the loss row starts at "0". Otherwise 2.470
        // becomes "2.47" and 2.00 becomes "2".
        val lossAmtText = lossAmt?.setScale(2, BigDecimal.ROUND_HALF_UP)?.stripTrailingZeros()?.toPlainString()
                ?: "0"
        var rate = "--"
        try {
            // Tax is a fraction shown as a percentage: "0.13" becomes 13.00 and is printed as
            // "13". A null or unparsable value throws, and the row keeps "--"; the two prices
            // below are handled the same way.
            rate = BigDecimal(dPromOutItem?.tax)
                    .multiply(BigDecimal(100))
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .stripTrailingZeros()
                    .toString()
        } catch (e: Exception) {
        }
        var purPrice = "--"
        try {
            purPrice = BigDecimal(dPromOutItem?.curPurPrice)
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toString()
        } catch (e: Exception) {
        }
        var costPrice = "--"
        try {
            costPrice = BigDecimal(dPromOutItem?.curCostPrice)
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toString()
        } catch (e: Exception) {
        }

        // A missing type code is looked up as "--". The row still shows "--" when the map has no
        // entry.
        val specType = specTypeConfigMap?.get(dPromOutItem?.specType ?: "--")
        val suppType = supplyTypeConfigMap?.get(dPromOutItem?.suppType ?: "--")
        // The rows are built once here; later the watchers pass new loss text to the adapter
        // through setLossAmtString.
        itemInfoArray.add(PropertyBo("库存数量", dPromOutItem?.stockQty ?: "--", 1))
        itemInfoArray.add(PropertyBo("利润损失", lossAmtText, 1))
        itemInfoArray.add(PropertyBo("销项税率", "${rate}%", 1))
        itemInfoArray.add(PropertyBo("合同进价", purPrice, 1))
        itemInfoArray.add(PropertyBo("成本价", costPrice, 1))
        itemInfoArray.add(PropertyBo("经营方式", specType ?: "--", 1))
        itemInfoArray.add(PropertyBo("供应类型", suppType ?: "--", 1))
        itemInfoArray.add(PropertyBo("供应商", dPromOutItem?.vendInfo ?: "--", 2))

        // The watchers reach the adapter through this field, so they update whichever adapter the
        // latest initView created.
        itemInfoAdapter = ItemInfoAdapter2(requireContext())
        itemInfoAdapter?.data = itemInfoArray
        view?.findViewById<RecyclerView>(R.id.md_d_prom_new_dialog_item_info_list)?.layoutManager =
                GridLayoutManager(context, maxSpanCount, GridLayoutManager.VERTICAL, false)
        view?.findViewById<RecyclerView>(R.id.md_d_prom_new_dialog_item_info_list)?.adapter = itemInfoAdapter
    }

    private val maxSpanCount = 3 //GridLayoutManager布局的每行最大列数

    /**
     * Every separator bar that resetSp colours. It is filled by initEvent and emptied by onPause.
     * setEdSp pairs the input layouts with these separators by position, so the order in which
     * initEvent adds them matters.
     */
    val spList = ArrayList<LinearLayout?>()

    private fun initEvent() {
        // setEdSp matches these three lists by index: layout i, field i and separator i act
        // together. Inserting, removing or reordering an entry in one list shifts the pairing for
        // every later index.
        val edLayoutList = ArrayList<ConstraintLayout?>()
        val edList = ArrayList<EditText?>()

        edLayoutList.add(view?.findViewById(R.id.md_d_prom_new_dialog_layout_rebate))
        edLayoutList.add(view?.findViewById(R.id.md_d_prom_new_dialog_layout_rebate_price))
        edLayoutList.add(view?.findViewById(R.id.md_d_prom_new_dialog_layout_rebate_limit))
        edLayoutList.add(view?.findViewById(R.id.md_d_prom_new_dialog_layout_start_date))
        edLayoutList.add(view?.findViewById(R.id.md_d_prom_new_dialog_layout_end_date))
        edLayoutList.add(view?.findViewById(R.id.md_d_prom_new_dialog_layout_remark))
        edLayoutList.add(view?.findViewById(R.id.md_d_prom_new_dialog_layout_new_barcode_2))
        edLayoutList.add(view?.findViewById(R.id.md_d_prom_new_dialog_layout_rebate_amt))

        edList.add(view?.findViewById(R.id.md_d_prom_new_dialog_rebate_ed))
        edList.add(view?.findViewById(R.id.md_d_prom_new_dialog_sale_off_price_ed))
        edList.add(view?.findViewById(R.id.md_d_prom_new_dialog_limit_ed))
        edList.add(view?.findViewById(R.id.md_d_prom_new_dialog_start_date_ed))
        edList.add(view?.findViewById(R.id.md_d_prom_new_dialog_end_date_ed))
        edList.add(view?.findViewById(R.id.md_d_prom_new_dialog_remark_ed))
        edList.add(view?.findViewById(R.id.md_d_prom_new_dialog_remark_ed))
        edList.add(view?.findViewById(R.id.md_d_prom_new_dialog_amt_ed))

        spList.add(view?.findViewById(R.id.md_d_prom_new_dialog_rebate_sp))
        spList.add(view?.findViewById(R.id.md_d_prom_new_dialog_rebate_price_sp))
        spList.add(view?.findViewById(R.id.md_d_prom_new_dialog_rebate_limit_sp))
        spList.add(view?.findViewById(R.id.md_d_prom_new_dialog_start_date_sp))
        spList.add(view?.findViewById(R.id.md_d_prom_new_dialog_end_date_sp))
        spList.add(view?.findViewById(R.id.md_d_prom_new_dialog_remark_sp))

        spList.add(view?.findViewById(R.id.md_d_prom_new_dialog_reason_list_sp))
        spList.add(view?.findViewById(R.id.md_d_prom_new_dialog_storage_list_sp))
        spList.add(view?.findViewById(R.id.md_d_prom_sales_channel_list_sp))
        spList.add(view?.findViewById(R.id.md_d_prom_channel_level_list_sp))

        spList.add(view?.findViewById(R.id.md_d_prom_new_dialog_new_barcode_sp))
        spList.add(view?.findViewById(R.id.md_d_prom_new_dialog_new_barcode_sp_2))

        setEdSp(edLayoutList, edList, spList)

        // The first new-barcode section has no text field; tapping or focusing it only highlights
        // its separator.
        view?.findViewById<ConstraintLayout>(R.id.md_d_prom_new_dialog_layout_new_barcode)
                ?.setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                resetSp(spList, view?.findViewById(R.id.md_d_prom_new_dialog_new_barcode_sp))
                            }
                        }
                )
        view?.findViewById<ConstraintLayout>(R.id.md_d_prom_new_dialog_layout_new_barcode)
                ?.setOnFocusChangeListener(
                        object : View.OnFocusChangeListener {
                            override fun onFocusChange(p0: View?, p1: Boolean) {
                                if (p1) resetSp(spList, view?.findViewById(R.id.md_d_prom_new_dialog_new_barcode_sp))
                            }
                        }
                )

        // 点击右上角的关闭
        view?.findViewById<ImageView>(R.id.md_part_pop_close)?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The close icon goes through the same confirmation as the back key.
                        beforeDismiss()
                    }
                }
        )

        // Every back-key event is consumed, so the dialog never closes on its own. Only the key
        // release opens the confirmation, so one press shows it once; other keys pass through.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(p0: DialogInterface?, keyCode: Int, p2: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (p2?.action == KeyEvent.ACTION_UP) beforeDismiss()

                    return true
                }
                return false
            }
        })

        // 监听 折扣率
        rebateTextWatch = object : TextWatcher {

            // The rate is a percentage strictly between 0 and 100. Discounted unit price = price ×
            // rate / 100, written to the price field. Loss = (price − discounted) × (weight or 1)
            // × limit. For a scanned code, the total and new code follow. Example: price 24.68 at
            // rate 80 gives 19.744, rounded to 19.74. With weight 0.500 and limit 1, the loss is
            // 4.94 × 0.5 = 2.47.
            override fun afterTextChanged(s: Editable?) {
                // 1.判断输入的是否有效、正常售价是否异常,无效清空并提示
                // 2.验证条件1，计算折扣,相对正常售价，折扣后售价、折后售价，重新计算利润损失
                // 3.重新条码

                // 正常售价
                val itemSalePrice: BigDecimal =
                        try {
                            if (itemAmt == null) {
                                BigDecimal(dPromOutItem?.salePrice
                                        ?: "0").setScale(2, BigDecimal.ROUND_HALF_UP)
                            } else {
                                itemAmt!!.divide(itemWeight, 2, BigDecimal.ROUND_HALF_UP)
                            }
                        } catch (e: Exception) {
                            BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP)
                        }

                // Stops when the price came out as zero, leaving the typed rate in place.
                if (itemSalePrice.compareTo(BigDecimal.ZERO) == 0) {
                    Toasty.warning(requireContext(), "正常售价[${dPromOutItem?.salePrice}]异常").show()
                    return
                }

                var rebateAmtText = ""
                val discountRate: BigDecimal = try {
                    rebateAmtText = s.toString()
                    // Blank input returns silently, so the clears in onDismiss and in the error
                    // paths below produce no warnings.
                    if (rebateAmtText.isNotBlank()) BigDecimal(rebateAmtText)
                    else return
                } catch (e: Exception) {
                    Toasty.warning(requireContext(), "折扣率:[$s]异常 ${e.message}").show()
                    // 移除监听器
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)?.removeTextChangedListener(rebateTextWatch)
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)?.text?.clear()
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)?.addTextChangedListener(rebateTextWatch)

                    return
                }

                // 验证折扣率是否有效0~100
                if (discountRate > BigDecimal.ZERO && discountRate < BigDecimal(100)) {
                } else {
                    Toasty.warning(requireContext(), "折扣率:[$s]异常 0~100之间").show()

                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)
                            ?.removeTextChangedListener(rebateTextWatch)
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)?.text?.clear()
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)
                            ?.addTextChangedListener(rebateTextWatch)

                    return
                }

                // 通过验证 折扣后售价
                val salePriceOff: BigDecimal = try {
                    itemSalePrice.multiply(discountRate)
                            .divide(BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
                } catch (e: Exception) {
                    Toasty.warning(requireContext(), (e.message).toString()).show()
                    return
                }
                // Each cross-field write detaches the target's watcher first. Otherwise the price
                // watcher would run and rewrite this rate from the rounded price: 19.74 / 24.68
                // gives 79.98 instead of 80.
                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)?.removeTextChangedListener(salePriceOffTextWatch)
                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)?.setText(salePriceOff.toString())
                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)?.addTextChangedListener(salePriceOffTextWatch)

                // 限量
                val itemLimit: BigDecimal = try {
                    // An empty or unparsable limit counts as 0, which makes the loss 0 instead of
                    // failing.
                    BigDecimal(view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)?.text.toString())
                } catch (e: Exception) {
                    BigDecimal.ZERO
                }

                // 利润损失
                lossAmt = itemSalePrice.subtract(salePriceOff).multiply(itemWeight ?: BigDecimal.ONE).multiply(itemLimit)
                val lossAmtText = lossAmt?.setScale(2, BigDecimal.ROUND_HALF_UP)?.stripTrailingZeros()?.toPlainString()
                        ?: "0"
                // Pushes the new loss text into the item info list.
                itemInfoAdapter?.setLossAmtString(lossAmtText)

                // 计算折后金额、重新计算条码
                if (itemAmt != null) {
                    // 计算新金额
                    val saleAmt = itemAmt!!.multiply(discountRate).setScale(2, BigDecimal.ROUND_HALF_UP)
                    // 生成新码
                    getNewCode(saleAmt)

                    // 计算折后金额
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.removeTextChangedListener(saleAmtOffTextWatch)
                    // saleAmt is in hundredths because the rate is a percentage: 12.34 × 80 =
                    // 987.20, which getNewCode turns into "00987". The total field shows 987.20 /
                    // 100 = 9.87.
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.setText(saleAmt.divide(BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString())
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.addTextChangedListener(saleAmtOffTextWatch)
                }


            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        // 监听 折后售价
        salePriceOffTextWatch = object : TextWatcher {
            // The discounted unit price must lie between 0 and the normal price inclusive. The
            // rate is price ÷ normal price to four places, shown as a percentage: 19.74 / 24.68 =
            // 0.7998, shown as 79.98. The loss uses the same formula as the rate watcher. For a
            // weighed item the total becomes price × weight, 19.74 × 0.500 = 9.87, and 987.00
            // hundredths goes to getNewCode.
            override fun afterTextChanged(s: Editable?) {
                // 1.判断输入的是否有效、正常售价是否异常,无效清空并提示
                // 2.验证条件1，重新计算利润损失
                // 3.重新条码

                // 正常售价
                val itemSalePrice: BigDecimal =
                        try {
                            if (itemAmt == null) {
                                BigDecimal(dPromOutItem?.salePrice
                                        ?: "0").setScale(2, BigDecimal.ROUND_HALF_UP)
                            } else {
                                itemAmt!!.divide(itemWeight, 2, BigDecimal.ROUND_HALF_UP)
                            }
                        } catch (e: Exception) {
                            BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP)
                        }

                if (itemSalePrice.compareTo(BigDecimal.ZERO) == 0) {
                    Toasty.warning(requireContext(), "正常售价[${dPromOutItem?.salePrice}]异常").show()
                    return
                }

                // 折后售价
                val discountAmt: BigDecimal = try {
                    val discountAmtText = s.toString()
                    if (discountAmtText.isNotBlank()) BigDecimal(discountAmtText)
                    else return
                } catch (e: Exception) {
                    Toasty.warning(requireContext(), "折后售价：[$s]异常 ${e.message}").show()
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)?.removeTextChangedListener(salePriceOffTextWatch)
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)?.text?.clear()
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)?.addTextChangedListener(salePriceOffTextWatch)

                    return
                }

                // 校验折扣后售价是否正常0~正常售价
                if (discountAmt >= BigDecimal.ZERO && discountAmt <= itemSalePrice) {
                } else {
                    // Unlike the rate, 0 and the full price are both accepted here.
                    Toasty.warning(requireContext(), "折后售价：[$s]异常 0~${itemSalePrice.stripTrailingZeros().toPlainString()}").show()

                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)?.removeTextChangedListener(salePriceOffTextWatch)
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)?.text?.clear()
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)?.addTextChangedListener(salePriceOffTextWatch)

                    return
                }

                // 计算折扣率
                val discountRate = try {
                    // The divisor is never zero here, because a zero price already returned above.
                    discountAmt.divide(itemSalePrice, 4, BigDecimal.ROUND_HALF_UP)
                } catch (e: Exception) {
                    Toasty.warning(requireContext(), (e.message).toString()).show()
                    return
                }
                val discountRateText = discountRate.multiply(BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
                // Written with the rate watcher detached, so the rounded rate does not feed back
                // into the price.
                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)?.removeTextChangedListener(rebateTextWatch)
                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)?.setText(discountRateText)
                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)?.addTextChangedListener(rebateTextWatch)

                // 限量
                val itemLimit: BigDecimal = try {
                    BigDecimal(view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)?.text.toString())
                } catch (e: Exception) {
                    BigDecimal.ZERO
                }

                // 利润损失
                lossAmt = itemSalePrice.subtract(discountAmt).multiply(itemWeight ?: BigDecimal.ONE).multiply(itemLimit)
                val lossAmtText = lossAmt?.setScale(2, BigDecimal.ROUND_HALF_UP)?.stripTrailingZeros()?.toPlainString()
                        ?: "0"
                itemInfoAdapter?.setLossAmtString(lossAmtText)

                // 如果有重量修改金额
                if (itemWeight != null) {
                    // 设置折后金额
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.removeTextChangedListener(saleAmtOffTextWatch)
                    // The total is rounded to cents before it is scaled to hundredths, so the
                    // field and the new code carry the same figure.
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.setText(discountAmt.multiply(itemWeight).setScale(2, BigDecimal.ROUND_HALF_UP).toString())
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.addTextChangedListener(saleAmtOffTextWatch)

                    // 计算新码金额
                    val newAmt = discountAmt.multiply(itemWeight)
                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                            .multiply(BigDecimal(100))
                    // 生成新码
                    getNewCode(newAmt)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        // 监听 折后金额
        saleAmtOffTextWatch = object : TextWatcher {
            // Edits the discounted total of a weighed item, which must lie between 0 and the
            // barcode amount. Rate = total ÷ barcode amount, unit price = rate × normal unit
            // price, loss = (price × weight − total) × limit. Example: 9.87 / 12.34 = 0.7998, so
            // the rate shows 79.98 and the price 0.7998 × 24.68 = 19.74. The loss is 12.34 − 9.87
            // = 2.47, and the new code carries 987 hundredths.
            override fun afterTextChanged(s: Editable?) {
                // 1.判断输入的是否有效、正常售价是否异常,无效清空并提示
                // 2.验证条件1，重新计算利润损失
                // 3.重新条码

                if (itemAmt != null && itemAmt?.compareTo(BigDecimal.ZERO) == 0) {
                    // Only a parsed amount of exactly zero stops here. This field's section is
                    // visible only when a code was parsed.
                    Toasty.warning(requireContext(), "正常售价[${dPromOutItem?.salePrice}]异常").show()
                    return
                }

                // 折后金额
                val discountAmt: BigDecimal = try {
                    val discountAmtText = s.toString()
                    if (discountAmtText.isNotBlank()) BigDecimal(discountAmtText)
                    else return
                } catch (e: Exception) {
                    Toasty.warning(requireContext(), "折后售价：[$s]异常 ${e.message}").show()
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.removeTextChangedListener(saleAmtOffTextWatch)
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.text?.clear()
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.addTextChangedListener(saleAmtOffTextWatch)

                    return
                }

                // 校验折后金额是否正常0~条码金额
                if (discountAmt >= BigDecimal.ZERO && discountAmt <= itemAmt) {
                } else {
                    Toasty.warning(requireContext(), "折后售价：[$s]异常 0~${itemAmt?.stripTrailingZeros()?.toPlainString()}").show()

                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.removeTextChangedListener(saleAmtOffTextWatch)
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.text?.clear()
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)?.addTextChangedListener(saleAmtOffTextWatch)

                    return
                }

                // 计算折扣率
                val discountRate = try {
                    // A zero barcode amount was rejected above, so this divisor is non-zero
                    // whenever a code was parsed.
                    discountAmt.divide(itemAmt, 4, BigDecimal.ROUND_HALF_UP)
                } catch (e: Exception) {
                    Toasty.warning(requireContext(), (e.message).toString()).show()
                    return
                }
                val discountRateText = discountRate.multiply(BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)?.removeTextChangedListener(rebateTextWatch)
                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)?.setText(discountRateText)
                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)?.addTextChangedListener(rebateTextWatch)

                // 计算折后售价
                val itemSalePrice: BigDecimal =
                        try {
                            if (itemAmt == null) {
                                BigDecimal(dPromOutItem?.salePrice
                                        ?: "0").setScale(2, BigDecimal.ROUND_HALF_UP)
                            } else {
                                itemAmt!!.divide(itemWeight, 2, BigDecimal.ROUND_HALF_UP)
                            }
                        } catch (e: Exception) {
                            BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP)
                        }
                val discountSalePrice = discountRate.multiply(itemSalePrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()

                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)?.removeTextChangedListener(salePriceOffTextWatch)
                // Written with the price watcher detached, so the price does not recompute the
                // total just typed.
                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)?.setText(discountSalePrice)
                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)?.addTextChangedListener(salePriceOffTextWatch)
                // 限量
                val itemLimit: BigDecimal = try {
                    BigDecimal(view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)?.text.toString())
                } catch (e: Exception) {
                    BigDecimal.ZERO
                }

                // 利润损失
                lossAmt = itemSalePrice.multiply(itemWeight).subtract(discountAmt).multiply(itemLimit)
                val lossAmtText = lossAmt?.setScale(2, BigDecimal.ROUND_HALF_UP)?.stripTrailingZeros()?.toPlainString()
                        ?: "0"
                // Same loss push as in the other watchers.
                itemInfoAdapter?.setLossAmtString(lossAmtText)

                // 如果有重量修改金额
                if (itemWeight != null) {
                    // 生成新码
                    val newPrice = discountAmt.setScale(2, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal(100))
                    // Uses the typed total, rounded to cents, so the new code carries what the
                    // user entered.
                    getNewCode(newPrice)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }

        // 监听 日期
        dateTextWatch = object : TextWatcher {
            // Shared by the start and end fields; it writes through currentEd, which focus
            // tracking points at the field being edited. Eight digits are read as year-month-day
            // and rewritten with dashes. Ten characters with slashes or dashes are parsed and
            // normalised, and anything unparsable is cleared. Eleven characters drop the first
            // one, twelve or more are cleared, and other lengths are left alone while typing.
            override fun afterTextChanged(s0: Editable?) {
                val s = s0.toString()
                if (s.isBlank()) return
                // 日期输入规则
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val sdf1 = SimpleDateFormat("yyyyMMdd")
                val sdf2 = SimpleDateFormat("yyyy/MM/dd")

                when (s.length) {
                    8 -> {
                        // 纯数字日期，如 20981112，转为 yyyy-MM-dd
                        if (isNumeric(s)) {
                            // The rewrite runs with the watcher detached, so the normalised
                            // ten-character text is not parsed a second time.
                            val normal = sdf.format(sdf1.parse(s))
                            currentEd?.removeTextChangedListener(dateTextWatch)
                            currentEd?.setText(normal)
                            currentEd?.addTextChangedListener(dateTextWatch)
                        }
                    }
                    10 -> {
                        // 标准长度 2098-11-12
                        var ds: Date? = null
                        try {
                            // Ten characters with neither separator leave ds null. format then
                            // throws, and the catch clears the field.
                            if (s.contains("/")) ds = sdf2.parse(s)
                            else if (s.contains("-")) ds = sdf.parse(s)

                            val normal = sdf.format(ds)
                            currentEd?.removeTextChangedListener(dateTextWatch)
                            currentEd?.setText(normal)
                            currentEd?.addTextChangedListener(dateTextWatch)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Cleared with the watcher still attached; the call that follows sees
                            // blank text and returns.
                            currentEd?.text?.clear()
                        }
                    }
                    11 -> {
                        // 出现多余长度的字符，去除第一个
                        currentEd?.removeTextChangedListener(dateTextWatch)
                        // Typing one more character at the end of a full date gives eleven;
                        // dropping the first keeps the newest ten.
                        currentEd?.setText(s.substring(1))
                        currentEd?.addTextChangedListener(dateTextWatch)
                    }
                    else -> {
                        if (s.length > 11) {
                            // Cleared with the watcher attached; the call that follows sees blank
                            // text and returns.
                            currentEd?.text?.clear()
                        }
                    }
                }

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        }

        // 监听 限量
        limitTextWatch = object : TextWatcher {
            // Applies only to items without a weight; a weighed item's limit is forced back to 1.
            // A valid limit is above 0 and at most 100, and empty or unparsable text counts as 1.
            // Loss = (normal price − discounted price) × limit, where an empty price field counts
            // as 0. Example: (24.68 − 19.74) × 3 = 14.82.
            override fun afterTextChanged(s: Editable?) {
                // 条码带重量时限量固定为1
                if (itemWeight == null) {
                    val limit = try {
                        BigDecimal(s.toString())
                    } catch (e: Exception) {
                        BigDecimal.ONE
                    }

                    if (limit > BigDecimal(100) || limit <= BigDecimal.ZERO) {
                        Toasty.warning(requireContext(), "限量：不能大于100").show()
                        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)?.removeTextChangedListener(limitTextWatch)
                        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)?.text?.clear()
                        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)?.addTextChangedListener(limitTextWatch)

                        return
                    }

                    // 通过验证，正常售价
                    val itemSalePrice: BigDecimal = try {
                        if (itemAmt == null) BigDecimal(dPromOutItem?.salePrice ?: "0")
                        else itemAmt!!.divide(itemWeight, 2, BigDecimal.ROUND_HALF_UP)
                    } catch (e: Exception) {
                        BigDecimal.ZERO
                    }

                    // 折后售价
                    val discountAmt: BigDecimal = try {
                        BigDecimal(view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)
                                ?.text.toString())
                    } catch (e: Exception) {
                        BigDecimal.ZERO
                    }

                    // 损失利润
                    lossAmt = itemSalePrice.subtract(discountAmt).multiply(limit)
                    val lossAmtText = lossAmt?.setScale(2, BigDecimal.ROUND_HALF_UP)?.stripTrailingZeros()?.toPlainString()
                            ?: "0"
                    itemInfoAdapter?.setLossAmtString(lossAmtText)
                } else {
                    // Written with the watcher detached, so forcing 1 does not run this branch
                    // again.
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)?.removeTextChangedListener(limitTextWatch)
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)?.setText("1")
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)?.addTextChangedListener(limitTextWatch)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        }

        // 监听 备注
        remarkTextWatch = object : TextWatcher {
            // Text over 100 characters is cut back to the first 100, with the cursor placed at the
            // end.
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()

                if (str.length > 100) {
                    Toasty.warning(requireContext(), "备注最多100字").show()
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_remark_ed)?.addTextChangedListener(remarkTextWatch)

                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_remark_ed)?.setText(str.substring(0, 100))
                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_remark_ed)?.setSelection(100)

                    view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_remark_ed)?.removeTextChangedListener(remarkTextWatch)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        }

        // Attached only after every watcher is assigned. Each watcher detaches the others by their
        // lateinit fields, and reading one before assignment would throw.
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)
                ?.addTextChangedListener(rebateTextWatch)
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)
                ?.addTextChangedListener(salePriceOffTextWatch)
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_start_date_ed)
                ?.addTextChangedListener(dateTextWatch)
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_end_date_ed)
                ?.addTextChangedListener(dateTextWatch)
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)
                ?.addTextChangedListener(limitTextWatch)
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_remark_ed)
                ?.addTextChangedListener(remarkTextWatch)
        view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_amt_ed)
                ?.addTextChangedListener(saleAmtOffTextWatch)

// 确认
        view?.findViewById<Button>(R.id.md_d_prom_new_dialog_confirm)
                ?.setOnClickListener(
                        object : View.OnClickListener {
                            // Saving starts only here; reqSave does its own checks on the field
                            // text.
                            override fun onClick(p0: View?) {
                                // 上传数据
                                reqSave()
                            }
                        }
                )

        // 设置下拉框列表
        setSpinnerAdapter()
    }

    /**
     * Reads the fields as text and checks them in order: rate, price, limit, then dates. It stops
     * at the first problem, focusing that field and scrolling. Only then does it build the body
     * and post it. Numeric ranges are not checked again here; the watchers already cleared any
     * out-of-range text.
     */
    private fun reqSave() {
        val startDate = view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_start_date_ed)
                ?.text.toString()
        val endDate = view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_end_date_ed)
                ?.text.toString()
        val discount = view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)
                ?.text.toString()
        val discountAmt = view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)
                ?.text.toString()
        val limit = view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)
                ?.text.toString()

        if (discount.isBlank()) {
            Toasty.warning(requireContext(), "请维护折扣率").show()
            view?.findViewById<ScrollView>(R.id.md_d_prom_new_dialog_scrollview)?.fullScroll(ScrollView.FOCUS_UP)
            view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_rebate_ed)?.requestFocus()
            return
        }
        // Blank here also covers a price field that a watcher cleared after rejecting it.
        if (discountAmt.isBlank()) {
            Toasty.warning(requireContext(), "请维护折后售价").show()

            view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_sale_off_price_ed)?.requestFocus()
            view?.findViewById<ScrollView>(R.id.md_d_prom_new_dialog_scrollview)?.fullScroll(ScrollView.FOCUS_UP)
            return
        }
        if (limit.isBlank()) {
            Toasty.warning(requireContext(), "请维护限量").show()
            view?.findViewById<ScrollView>(R.id.md_d_prom_new_dialog_scrollview)?.fullScroll(ScrollView.FOCUS_UP)
            view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_limit_ed)?.requestFocus()
            return
        }

        // Both dates must parse in dashed form; an empty or mistyped date throws and goes to the
        // catch. Equal dates pass, because after is strict.
        try {
            // 验证折扣日期是否有效
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val dStart = sdf.parse(startDate)
            val dEnd = sdf.parse(endDate)
            val isValid = dStart.after(dEnd)

            if (isValid) {
                Toasty.warning(requireContext(), "开始日期不能大于结束日期,请维护").show()

                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_start_date_ed)?.requestFocus()

                // Scroll target = the start field's screen y minus the scroll view's measured
                // height. If the view is missing, the target falls back to 0.
                val vl = IntArray(2)
                view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_start_date_ed)?.getLocationOnScreen(vl)
                val scrollHeight: Int = try {
                    vl[1] - (view?.findViewById<ScrollView>(R.id.md_d_prom_new_dialog_scrollview)?.measuredHeight)!!
                } catch (e1: Exception) {
                    0
                }

                view?.findViewById<ScrollView>(R.id.md_d_prom_new_dialog_scrollview)?.smoothScrollTo(
                        0, scrollHeight)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toasty.warning(requireContext(), "日期异常,请维护").show()
            view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_start_date_ed)?.requestFocus()

            val vl = IntArray(2)
            view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_start_date_ed)?.getLocationOnScreen(vl)
            val scrollHeight: Int = try {
                vl[1] - (view?.findViewById<ScrollView>(R.id.md_d_prom_new_dialog_scrollview)?.measuredHeight)!!
            } catch (e1: Exception) {
                0
            }

            view?.findViewById<ScrollView>(R.id.md_d_prom_new_dialog_scrollview)?.smoothScrollTo(
                    0, scrollHeight)
            return
        }

        // 失效促销数据保存
        val jsonData = JSONObject()
        // Identity and session values come from MdGlobalDefines; the token goes in the
        // Authorization header below.
        jsonData["beId"] = MdGlobalDefines.beId
        jsonData["storeId"] = MdGlobalDefines.storeId

        jsonData["modelId"] = "DPromNewDialog"
        jsonData["personId"] = MdGlobalDefines.personId
        jsonData["termType"] = "M"
        jsonData["version"] = "1"
        jsonData["terminalId"] = MdGlobalDefines.androidIdSecure
        jsonData["itemId"] = dPromOutItem?.itemId
        jsonData["itemCode"] = dPromOutItem?.itemCode // 条码
        jsonData["itemName"] = itemDb?.itemName // 品名
        jsonData["capacity"] = itemDb?.capacity // 规格

        // saleAmtOff and newPrice both carry the discounted unit price; dctRate and priceOff both
        // carry the rate text.
        jsonData["saleAmtOff"] = discountAmt // 折后售价（份）
        jsonData["stockQty"] = dPromOutItem?.stockQty // 库存
        jsonData["limitQty"] = limit // 限量

        jsonData["tax"] = dPromOutItem?.tax // 增值税率
        jsonData["beginDate"] = startDate // 开始日期
        jsonData["endDate"] = endDate // 结束日期
        jsonData["salePrice"] = dPromOutItem?.salePrice // 原售价

        jsonData["dctRate"] = discount // 折扣率
        jsonData["newPrice"] = discountAmt // 折后售价（份）
        jsonData["priceOff"] = discount // 商品折扣率（折扣）
        jsonData["amtOff"] = lossAmt.toString() // 利润损失

        // The spinner choice is sent unless it is the placeholder. A generated 27-character code
        // then overwrites barCode, so the new code wins whenever one exists.
        if (selectBarcode != "请选择") {
            if (!selectBarcode.isNullOrBlank()) jsonData["barCode"] = selectBarcode
        }

        //region 判断是否有重量

        if (!newRawCode.isNullOrBlank()) {
            if (newRawCode?.length == 27) jsonData["barCode"] = newRawCode

        }
        //endregion

        jsonData["curPurPrice"] = dPromOutItem?.curPurPrice
        jsonData["curCostPrice"] = dPromOutItem?.curCostPrice
        jsonData["vendCode"] = itemDb?.vendCode
        jsonData["vendName"] = itemDb?.vendName
        jsonData["vendId"] = dPromOutItem?.vendId
        jsonData["specType"] = dPromOutItem?.specType
        jsonData["suppType"] = dPromOutItem?.suppType
        jsonData["remark"] = view?.findViewById<EditText>(R.id.md_d_prom_new_dialog_remark_ed)?.text.toString()
        jsonData["saleNetPrice"] = dPromOutItem?.saleNetPrice // 未税售价

        jsonData["dctReason"] = selectedReason

        // 增加渠道相关和库存分组
        jsonData["commitTime"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        // Values from the button lists; each is null when its list had no entries.
        jsonData["dcId"] = selectedDc
        jsonData["dcGradeId"] = selectedDcGrade
        jsonData["stocktypeCode"] = selectedStorage

        jsonData["operator"] = MdGlobalDefines.personName



        // isWeight follows newRawCode, not itemWeight: a weighed item for which no new code was
        // generated is sent as "0".
        if (!newRawCode.isNullOrBlank() && newRawCode?.length == 27) {

            jsonData["isWeight"] = "1"
        } else {
            jsonData["isWeight"] = "0"
        }
        // Three decimal places, or null when no code was scanned.
        jsonData["weight"] = itemWeight?.setScale(3, BigDecimal.ROUND_HALF_UP)

        // Posted to the configured server path. tag(this) lets OkGo cancel the request by this
        // dialog as its tag.
        val request = OkGo.post<V3Response<Any>>("${GlobalDefines.appInfo.appUrl}/${GlobalDefines.appInfo.app}/mobile/deadlineprom/save")
                .tag(this)
                .headers("Authorization", MdGlobalDefines.token)
                .upJson(jsonData.toString())

        request.execute(object : TzJsonCallback<V3Response<Any>>(requireContext(),
                object : TypeReference<V3Response<Any>>() {}, loadingDialog) {
            // Set only by a successful response and read in onFinish.
            private var saved = false

            override fun onSuccess(response: Response<V3Response<Any>>?) {
                super.onSuccess(response)
                val body = response?.body()
                // The dialog closes only when the result is SUCCESS and returnObject is
                // present. Otherwise the response body is shown.
                if (body?.returnObject != null && body.result == "SUCCESS") saved = true
                else Toasty.warning(requireContext(), "iscs返回 ${JSONObject.toJSONString(body)}").show()
            }

            // onFinish runs after success and after error. The dialog closes only after a
            // successful save, so entries are kept otherwise.
            override fun onFinish() {
                super.onFinish()
                if (saved) this@DPromNewDialog.dismiss()
            }
        })
    }

    /**
     * Asks for confirmation. The first callback dismisses; the second does nothing and leaves the
     * entries in place.
     */
    private fun beforeDismiss() {
        showMessageDialogDouble("提示", "退出不保存已维护数据",
                "确认", "取消",
                {
                    dismiss()
                }, {})
    }


    /**
     * Rebuilt on each resume; selectBarcode follows whichever row is selected.
     */
    private fun setSpinnerAdapter() {
        val arrayList = ArrayList<String>()

        // The placeholder goes first into the spinner's own list, so spinner position p2 indexes
        // that list directly. hisBarcodeList must be non-null before the dialog resumes.
        arrayList.add("请选择")
        hisBarcodeList!!.forEach {
            arrayList.add(it)
        }

        val categoryAdapter = ArrayAdapter<String>(requireContext(), R.layout.md_spinner_item, arrayList)
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        view?.findViewById<Spinner>(R.id.md_d_prom_new_dialog_new_barcode_spinner)?.adapter = categoryAdapter
        view?.findViewById<Spinner>(R.id.md_d_prom_new_dialog_new_barcode_spinner)?.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

            // Positions map straight onto arrayList, so row 0 stores the placeholder, which
            // reqSave skips.
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                selectBarcode = arrayList[p2]
                resetSp(spList, view?.findViewById(R.id.md_d_prom_new_dialog_new_barcode_sp))
            }
        }

    }

    /**
     * Tapping a layout opens the keyboard on its field. Long-pressing the layout or the field also
     * highlights the separator. Focusing the field stores it in currentEd, which the date watcher
     * needs, and highlights the separator. An index past the end of the field or separator list
     * throws during setup and the empty catch skips that entry.
     */
    private fun setEdSp(layoutList: ArrayList<ConstraintLayout?>, edList: ArrayList<EditText?>, spList: ArrayList<LinearLayout?>) {
        layoutList.forEachIndexed { index, constraintLayout ->
            try {
                val mSpLayout = spList[index]
                val ed = edList[index]
                constraintLayout?.setOnLongClickListener(
                        object : View.OnLongClickListener {
                            override fun onLongClick(v: View?): Boolean {
                                showInput(ed!!)
                                resetSp(spList, mSpLayout)
                                return true
                            }
                        }
                )
                ed?.setOnLongClickListener(
                        object : View.OnLongClickListener {
                            override fun onLongClick(v: View?): Boolean {
                                showInput(ed)
                                resetSp(spList, mSpLayout)
                                return true
                            }
                        }
                )
                constraintLayout?.setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                showInput(ed!!)
                            }
                        }
                )
                constraintLayout?.setOnFocusChangeListener(
                        object : View.OnFocusChangeListener {
                            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                                if (hasFocus) showInput(ed!!)
                            }
                        }
                )
                ed?.setOnFocusChangeListener(
                        object : View.OnFocusChangeListener {
                            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                                if (hasFocus) {
                                    currentEd = ed
                                    resetSp(spList, mSpLayout)
                                }
                            }
                        }
                )
            } catch (e2: Exception) {
            }

        }
    }

    /**
     * Gives the passed separator the first colour and every other separator the second. It
     * compares by reference, so a separator not in the list leaves every bar in the second colour.
     */
    private fun resetSp(spList: ArrayList<LinearLayout?>, sp: LinearLayout?) {
        val spCurrent = Color.parseColor("#548FD9")
        val spNone = Color.parseColor("#DDDDDD")

        spList.forEach {
            if (it == sp) it?.setBackgroundColor(spCurrent)
            else it?.setBackgroundColor(spNone)

        }
    }

    /**
     * Focus comes first, then the keyboard is requested; SHOW_IMPLICIT is a request the system may
     * decline.
     */
    private fun showInput(et: EditText) {
        et.requestFocus()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Digits only. The pattern also matches an empty string, and a null argument becomes the text
     * "null", which fails.
     */
    fun isNumeric(str: String?): Boolean {
        val pattern = Pattern.compile("[0-9]*")
        val isNum = pattern.matcher(str.toString())
        return isNum.matches()
    }

    /**
     * Called from onDismiss, so it fires both after a successful save and after the user abandons
     * the entry.
     */
    interface OnDPromNewDialogListener {
        fun onDismiss()
    }
}
