/*
 * Renders a new-item entry form as a grouped RecyclerView list, where each group has a collapsible
 * header and child rows hold the form fields. Each child's formType serves as its view type and
 * picks both its layout and the binding branch in onBindChildViewHolder. Row listeners write user
 * input straight back into the shared data list (text, text2, submitInfo and the button selected
 * flags) and report it through mOnFromCallBack. The host can push values in with setData and
 * setPayType, check the form with hasInfo and checkNeededInfo, and reset it with clearData.
 */
package com.evlerex.mobile.md.adapter.item

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.constant.Constant
import com.evlerex.mobile.common.model.FieldBo
import com.evlerex.mobile.md.module.item.ItemFormBo
import com.evlerex.mobile.md.module.item.NewItemButtonBo
import com.evlerex.mobile.md.module.item.NewItemFormHeadBo

import java.math.BigDecimal

/**
 * Adapter state is the data list itself: every row edit, host update and validation reads or
 * writes the ItemFormBo objects at data[group].itemFormBos[child].
 */
class NewItemFormGroupAdapter (val context: Context, var data: ArrayList<NewItemFormHeadBo>) : GroupedRecyclerViewAdapter(context){
    /**
     * Host listener for row events; every call goes through ?., so while it is null, edits still
     * update the model but no events are reported.
     */
    var mOnFromCallBack: NewItemFormGroupAdapter.OnFromCallBack? = null

    /**
     * Copies the fieldValue of the button at index into submitInfo of the first row of the first
     * group. Button selected flags are not changed and the row is not redrawn. An empty data list
     * or an index outside the buttons throws.
     */
    fun setPayType(index:Int){
        data[0].itemFormBos[0].submitInfo = data[0].itemFormBos[0].buttonList.buttons[index].fieldValue
    }

    /**
     * Stores a value the host picked for one row, then rebinds only that row so the new text
     * shows.
     */
    fun setData(groupPosition: Int, childPosition: Int, showText:String, submitInfo:String){
        data.get(groupPosition).itemFormBos.get(childPosition).text = showText
        data.get(groupPosition).itemFormBos.get(childPosition).submitInfo = submitInfo
        notifyChildChanged(groupPosition, childPosition)
    }

    /**
     * Fills rows from a map keyed by each row's submitKey. Edit rows take valueMean as display
     * text and fieldValue as submitInfo, and both become null when the key is absent. Every other
     * row selects the button whose fieldValue matches the mapped fieldValue and deselects the
     * rest. When no button matches, all buttons are cleared but submitInfo keeps its old value.
     */
    fun setData(barCodeInfo:HashMap<String,FieldBo>){
        for (group in data){
            for(child in group.itemFormBos){
                if(child.formType == Constant.NEW_ITEM_EDIT_1
                        || child.formType == Constant.NEW_ITEM_EDIT_2
                        || child.formType == Constant.NEW_ITEM_EDIT_3){
                    child.text = barCodeInfo.get(child.submitKey)?.valueMean
                    child.submitInfo = barCodeInfo.get(child.submitKey)?.fieldValue
                }else{
                    for(button in child.buttonList.buttons){
                        if(button.fieldValue == barCodeInfo.get(child.submitKey)?.fieldValue){
                            button.selected = true
                            child.submitInfo = button.fieldValue
                        }else{
                            button.selected = false
                        }
                    }
                }
                // Full refresh, because both edit text and button states may have changed in any
                // row.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 判断是否录入了任何信息（条码类型除外）
     */
    fun hasInfo():Boolean{
        // Walks groups and their rows in order and stops at the first filled row. Collapsed groups
        // are checked too, because only the model is read.
        for (item in data){
            for(item2 in item.itemFormBos){
                // The barType row is skipped, so a preset barcode type alone does not count as
                // entered data.
                if(item2.formCode != "barType"){
                    if(item2.submitInfo != null){
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     *检查必输项是否输入
     */
    fun checkNeededInfo():String?{
        // Returns the formTitle of the first required row whose submitInfo is still null, in
        // group-then-child order, or null when every required row has a value.
        for(item in data) {
            for (child in item.itemFormBos) {
                if (child.need) {
                    if(child.submitInfo == null){
                        return child.formTitle
                    }
                }
            }
        }
        return null
    }

    /**
     * 清空录入的所有信息（条码类型除外）
     */
    fun clearData(){
        // Resets text, text2, submitInfo and button selections in place for every row except
        // barType. Only the model changes here; no notify call is made.
        for (item in data) {
            for (item2 in item.itemFormBos) {
                if(item2.formCode != "barType") {
                    item2.text = null
                    item2.text2 = null
                    item2.submitInfo = null
                    if(item2.buttonList != null){
                        for(button in item2.buttonList.buttons){
                            button.selected = false
                        }
                    }
                }
            }
        }
    }

    override fun getGroupCount(): Int {
        return data.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A collapsed group reports zero children, so only its header is laid out. Toggling expend
        // takes effect only after the adapter is notified.
        return if(data.get(groupPosition).expend){
            data[groupPosition].itemFormBos.size
        }else{
            0
        }
    }

    /**
     * Every group shows a header and none shows a footer, so getFooterLayout's 0 is never
     * inflated.
     */
    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getChildViewType(groupPosition: Int, childPosition: Int): Int {
        // formType is returned unchanged as the view type, so getChildLayout,
        // onBindChildViewHolder and the span lookup all branch on the same Constant values.
        return data[groupPosition].itemFormBos[childPosition].formType
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.md_adapter_new_item_head
    }

    override fun getChildLayout(viewType: Int): Int {

        // Any view type not listed here falls back to the edit_1 layout.
        return if(viewType == Constant.NEW_ITEM_BUTTON_M){
            R.layout.md_adapter_new_item_button_more
        }else if(viewType == Constant.NEW_ITEM_EDIT_2){
            R.layout.md_adapter_new_item_edit_2
        }else if(viewType == Constant.NEW_ITEM_EDIT_3){
            R.layout.md_adapter_new_item_edit_3
        }else if(viewType == Constant.NEW_ITEM_FLAG){
            R.layout.md_adapter_new_item_flag
        }else {
            R.layout.md_adapter_new_item_edit_1
        }
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        // The header shows the group title, with the unfold icon when the group is expanded and
        // the fold icon when it is collapsed.
        holder?.itemView?.findViewById<TextView>(R.id.md_new_item_head)?.text = data[groupPosition].headTitle
        if(data[groupPosition].expend){
            holder?.itemView?.findViewById<ImageView>(R.id.md_new_item_head_img)?.setImageResource(R.drawable.md_icon_unfold)
        }else{
            holder?.itemView?.findViewById<ImageView>(R.id.md_new_item_head_img)?.setImageResource(R.drawable.md_icon_fold)
        }
    }

    /**
     * Binds one child row according to its view type. Listeners capture groupPosition and
     * childPosition at bind time and write into data at those indexes, so the model is edited by
     * position rather than by view. A view type matching no branch is left unbound.
     */
    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        val itemForm = data[groupPosition].itemFormBos[childPosition]
        if(holder != null && getChildViewType(groupPosition,childPosition) == Constant.NEW_ITEM_BUTTON_M){
            holder.itemView?.findViewById<TextView>(R.id.md_new_item_btnm_text)?.setText(itemForm.formTitle)
            val buttons = itemForm.buttonList
            val size = itemForm.buttonList.buttons.size
            if (size == 0)
                return

            // Grid of at most four columns. Six buttons give four columns over two lines, and
            // three buttons give three columns.
            var spCount = if (size > 4) 4 else size
            holder.itemView.findViewById<RecyclerView>(R.id.md_adapter_new_item_btnm_button_recycler)?.layoutManager = GridLayoutManager(context, spCount, GridLayoutManager.VERTICAL, false)
            // A fresh inner adapter is built on each bind. A tap in it stores the button's
            // fieldValue as this row's submitInfo and forwards the row's formCode and the tapped
            // button to the host.
            val newItemFormButtonAdapter = NewItemFormButtonAdapter(context, buttons)
            newItemFormButtonAdapter.mOnFromCallBack = object :NewItemFormButtonAdapter.OnFromCallBack{
                override fun onButtonClick(bo: NewItemButtonBo, position: Int) {
                    data[groupPosition].itemFormBos[childPosition].submitInfo = bo.fieldValue
                    mOnFromCallBack?.onButtonClick(data[groupPosition].itemFormBos[childPosition].formCode,bo)
                }
            }
            holder.itemView.findViewById<RecyclerView>(R.id.md_adapter_new_item_btnm_button_recycler)?.adapter = newItemFormButtonAdapter
            holder.itemView.findViewById<RecyclerView>(R.id.md_adapter_new_item_btnm_button_recycler)?.setHasFixedSize(true)
            newItemFormButtonAdapter.notifyDataSetChanged()
        }else if(holder != null && getChildViewType(groupPosition,childPosition) == Constant.NEW_ITEM_EDIT_1){
            // Single-line edit row. The field shows submitInfo, not text, and inputType "N"
            // switches the keyboard to digits.
            holder.itemView?.findViewById<TextView>(R.id.md_new_item_edit1_text)?.setText(itemForm.formTitle)
            holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit)?.hint = itemForm.hint
            holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit)?.setText(itemForm.submitInfo)
            if(itemForm.inputType == "N"){
                holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit)?.inputType = InputType.TYPE_CLASS_NUMBER
            }else{
                holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit)?.inputType = InputType.TYPE_CLASS_TEXT
            }
            // The value is committed only when focus leaves the field, copying the typed text into
            // both submitInfo and text before onEditEvent fires, so the host reads the updated
            // model.
            holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit)?.onFocusChangeListener = object :View.OnFocusChangeListener{
                override fun onFocusChange(view: View?, hasFous: Boolean) {
                    if(!hasFous){
                        data[groupPosition].itemFormBos[childPosition].submitInfo = (view as EditText).text.toString()
                        data[groupPosition].itemFormBos[childPosition].text = (view as EditText).text.toString()
                        mOnFromCallBack?.onEditEvent(itemForm,groupPosition,childPosition)
                    }
                }
            }
            // A row whose hint equals this fixed text is disabled and gets a grey title (#999999).
            // Both branches set enabled and colour because reused holders keep the previous row's
            // state.
            if(itemForm.hint == "保存后系统自动生成"){
                holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit)?.setEnabled(false)
                holder.itemView.findViewById<TextView>(R.id.md_new_item_edit1_text)?.setTextColor(Color.parseColor("#999999"))
            }else{
                holder.itemView.findViewById<EditText>(R.id.md_new_item_edit1_edit)?.setEnabled(true)
                holder.itemView.findViewById<TextView>(R.id.md_new_item_edit1_text)?.setTextColor(Color.parseColor("#333333"))
            }
        }else if(holder != null && getChildViewType(groupPosition,childPosition) == Constant.NEW_ITEM_EDIT_2){
            // Row with two linked fields: purPrice_edit and maolilv_edit, whose text the watchers
            // read as taxRate.
            holder.itemView?.findViewById<TextView>(R.id.md_new_purPrice_text)?.setText(itemForm.formTitle)
            val purPriceEdit = holder.itemView?.findViewById<EditText>(R.id.md_new_purPrice_edit)
            // Watchers from an earlier bind are kept in view tags and removed first. Without this,
            // the setText calls below would run an old watcher that writes into another row's
            // model. The new watchers are added only after setText, so restoring text does not
            // fire them.
            val maolilvEdit = holder.itemView?.findViewById<EditText>(R.id.md_new_maolilv_edit)
            (purPriceEdit?.getTag(R.id.md_new_purPrice_edit) as? TextWatcher)?.let { purPriceEdit?.removeTextChangedListener(it) }
            (maolilvEdit?.getTag(R.id.md_new_maolilv_edit) as? TextWatcher)?.let { maolilvEdit?.removeTextChangedListener(it) }
            holder.itemView?.findViewById<EditText>(R.id.md_new_purPrice_edit)?.setText(itemForm.text)
            holder.itemView?.findViewById<EditText>(R.id.md_new_maolilv_edit)?.setText(itemForm.text2)
            holder.itemView?.findViewById<EditText>(R.id.md_new_purPrice_edit)?.addTextChangedListener(object :TextWatcher{
                // Stores this watcher in the field's tag so the next bind of a reused holder can
                // find and remove it.
                init { holder.itemView?.findViewById<EditText>(R.id.md_new_purPrice_edit)?.setTag(R.id.md_new_purPrice_edit, this) }
                override fun afterTextChanged(p0: Editable?){
                    // Both fields are copied into text and text2, and the price also becomes
                    // submitInfo, on every change.
                    val purPrice = holder.itemView?.findViewById<EditText>(R.id.md_new_purPrice_edit)?.text.toString()
                    val taxRate = holder.itemView?.findViewById<EditText>(R.id.md_new_maolilv_edit)?.text.toString()
                    data[groupPosition].itemFormBos[childPosition].text = purPrice
                    data[groupPosition].itemFormBos[childPosition].text2 = taxRate
                    data[groupPosition].itemFormBos[childPosition].submitInfo = purPrice

                    try {
                        val price = BigDecimal(purPrice)
                        val rate = BigDecimal(taxRate)
                        // result = price / (1 - rate), where 1 - rate is set to 4 decimals and the
                        // quotient to 2, both HALF_DOWN. For example, price 80 and rate 0.2 give
                        // 80 / 0.8000 = 100.00. The result goes into the next row of the same
                        // group.
                        val result = price.divide(BigDecimal.ONE.subtract(rate).setScale(4,BigDecimal.ROUND_HALF_DOWN),2,BigDecimal.ROUND_HALF_DOWN)
                        data[groupPosition].itemFormBos[childPosition+1].text = result.toString()
                        data[groupPosition].itemFormBos[childPosition+1].submitInfo = result.toString()
                        notifyChildChanged(groupPosition,childPosition+1)
                    }catch (e:Exception){

                    }
                }
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int){
                }
            })

            // Same logic as the price watcher, so editing either field recomputes the next row.
            holder.itemView?.findViewById<EditText>(R.id.md_new_maolilv_edit)?.addTextChangedListener(object :TextWatcher{
                init { holder.itemView?.findViewById<EditText>(R.id.md_new_maolilv_edit)?.setTag(R.id.md_new_maolilv_edit, this) }
                override fun afterTextChanged(p0: Editable?){
                    val purPrice = holder.itemView?.findViewById<EditText>(R.id.md_new_purPrice_edit)?.text.toString()
                    val taxRate = holder.itemView?.findViewById<EditText>(R.id.md_new_maolilv_edit)?.text.toString()
                    data[groupPosition].itemFormBos[childPosition].text = purPrice
                    data[groupPosition].itemFormBos[childPosition].text2 = taxRate
                    data[groupPosition].itemFormBos[childPosition].submitInfo = purPrice

                    try {
                        val price = BigDecimal(purPrice)
                        val rate = BigDecimal(taxRate)
                        val result = price.divide(BigDecimal.ONE.subtract(rate).setScale(4,BigDecimal.ROUND_HALF_DOWN),2,BigDecimal.ROUND_HALF_DOWN)
                        data[groupPosition].itemFormBos[childPosition+1].text = result.toString()
                        data[groupPosition].itemFormBos[childPosition+1].submitInfo = result.toString()
                        notifyChildChanged(groupPosition,childPosition+1)
                    }catch (e:Exception){}
                }
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int){
                }
            })
        }else if(holder != null && getChildViewType(groupPosition,childPosition) == Constant.NEW_ITEM_EDIT_3){
            holder.itemView?.findViewById<TextView>(R.id.md_new_item_edit3_text)?.setText(itemForm.formTitle)
            // Shows a picked value: text in dark #333333 when set, otherwise the hint in grey
            // #999999. The branch below always sets the final text, replacing this line's value.
            holder.itemView?.findViewById<TextView>(R.id.md_new_item_edit3_text_2)?.setText(itemForm.hint)
            if(itemForm.text != null){
                holder.itemView?.findViewById<TextView>(R.id.md_new_item_edit3_text_2)?.setText(itemForm.text)
                holder.itemView?.findViewById<TextView>(R.id.md_new_item_edit3_text_2)?.setTextColor(Color.parseColor("#333333"))
            }else{
                holder.itemView?.findViewById<TextView>(R.id.md_new_item_edit3_text_2)?.setText(itemForm.hint)
                holder.itemView?.findViewById<TextView>(R.id.md_new_item_edit3_text_2)?.setTextColor(Color.parseColor("#999999"))
            }
            // Tapping the row hands selection to the host, then rebinds the row so any value the
            // host wrote into the model during the callback shows at once.
            holder.itemView?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    mOnFromCallBack?.onItemClick(itemForm, groupPosition, childPosition)
                    notifyChildChanged(groupPosition,childPosition)
                }
            })
        }else if(holder != null && getChildViewType(groupPosition,childPosition) == Constant.NEW_ITEM_FLAG){
            // Two-choice toggle row. It reads buttons[0] and buttons[1], so the row needs at least
            // two buttons.
            holder.itemView?.findViewById<TextView>(R.id.md_new_item_flag_title)?.setText(itemForm.formTitle)
            holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_1)?.setText(itemForm.buttonList.buttons[0].valueMean)
            holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_1)?.setTag(itemForm.buttonList.buttons[0].fieldValue)
            holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_2)?.setText(itemForm.buttonList.buttons[1].valueMean)
            holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_2)?.setTag(itemForm.buttonList.buttons[1].fieldValue)
            // Tapping the already selected button does nothing. Otherwise the host is told first,
            // while the selected flags still hold their old values. Then both flags are flipped,
            // the row is redrawn, and submitInfo takes the fieldValue of whichever button is now
            // selected.
            holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_1)?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    if(data[groupPosition].itemFormBos[childPosition].buttonList.buttons[0].selected){
                    }else{
                        mOnFromCallBack?.onButtonClick(data[groupPosition].itemFormBos[childPosition].formCode,data[groupPosition].itemFormBos[childPosition].buttonList.buttons[0])
                        itemForm.buttonList.buttons[0].selected = !itemForm.buttonList.buttons[0].selected
                        itemForm.buttonList.buttons[1].selected = !itemForm.buttonList.buttons[1].selected

                        notifyChildChanged(groupPosition,childPosition)

                        if(itemForm.buttonList.buttons[0].selected){
                            data[groupPosition].itemFormBos[childPosition].submitInfo = itemForm.buttonList.buttons[0].fieldValue
                        }else{
                            data[groupPosition].itemFormBos[childPosition].submitInfo = itemForm.buttonList.buttons[1].fieldValue
                        }
                    }
                }
            })
            // Mirror of the first button's handler, with the callback reporting buttons[1].
            holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_2)?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    if (data[groupPosition].itemFormBos[childPosition].buttonList.buttons[1].selected){
                    }else{
                        mOnFromCallBack?.onButtonClick(data[groupPosition].itemFormBos[childPosition].formCode,data[groupPosition].itemFormBos[childPosition].buttonList.buttons[1])
                        itemForm.buttonList.buttons[0].selected = !itemForm.buttonList.buttons[0].selected
                        itemForm.buttonList.buttons[1].selected = !itemForm.buttonList.buttons[1].selected

                        notifyChildChanged(groupPosition,childPosition)

                        if(itemForm.buttonList.buttons[0].selected){
                            data[groupPosition].itemFormBos[childPosition].submitInfo = itemForm.buttonList.buttons[0].fieldValue
                        }else{
                            data[groupPosition].itemFormBos[childPosition].submitInfo = itemForm.buttonList.buttons[1].fieldValue
                        }
                    }
                }
            })
            // Selected buttons get a white label with the left_1 or right_2 background. Unselected
            // buttons get dark text with left_2 or right_1.
            if(itemForm.buttonList.buttons[0].selected){
                holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_1)?.setBackground(context.getDrawable(R.drawable.md_rectangle_flag_left_1))
                holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_1)?.setTextColor(Color.parseColor("#ffffff"))
            }else{
                holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_1)?.setBackground(context.getDrawable(R.drawable.md_rectangle_flag_left_2))
                holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_1)?.setTextColor(Color.parseColor("#333333"))
            }

            if(itemForm.buttonList.buttons[1].selected){
                holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_2)?.setBackground(context.getDrawable(R.drawable.md_rectangle_flag_right_2))
                holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_2)?.setTextColor(Color.parseColor("#ffffff"))
            }else{
                holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_2)?.setBackground(context.getDrawable(R.drawable.md_rectangle_flag_right_1))
                holder.itemView?.findViewById<Button>(R.id.md_new_item_flag_button_2)?.setTextColor(Color.parseColor("#333333"))
            }
        }
    }

    /**
     * Nothing to bind, since hasFooter always returns false.
     */
    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
    }

    /**
     * Only affects a host using GridLayoutManager. FLAG rows take 1 span and every other view
     * type, headers included, takes 2. On a two-span grid, two consecutive FLAG rows therefore
     * share a line while other rows fill it.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        var layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager = layoutManager
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val viewType = getItemViewType(position)
                    return if (Constant.NEW_ITEM_FLAG == viewType) {
                        1
                    }else{
                        2
                    }
                }
            }
        }
    }

    /**
     * Events the host receives: onItemClick for picker rows, onEditEvent when an edit row loses
     * focus, and onButtonClick for toggle and multi-button rows, with the row's formCode and the
     * tapped button.
     */
    interface OnFromCallBack {
        fun onItemClick(itemform : ItemFormBo, groupPosition: Int , childPosition :Int)
        fun onEditEvent(itemform : ItemFormBo,groupPosition: Int , childPosition :Int)
        fun onButtonClick(formCode:String,button: NewItemButtonBo)
    }
}
