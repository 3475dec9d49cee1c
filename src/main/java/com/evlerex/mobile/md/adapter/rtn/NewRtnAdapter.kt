/*
 * Shows a flat list of FieldBo entries as buttons, each labelled with its valueMean, and passes
 * taps to an optional listener along with the adapter's current step. reSetData swaps the list and
 * step together, and addData extends the list; neither call redraws the view.
 */
package com.evlerex.mobile.md.adapter.rtn

import android.content.Context
import android.view.View
import android.widget.TextView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.evlerex.mobile.md.R
import com.evlerex.mobile.common.model.FieldBo

class NewRtnAdapter(context: Context, var data: ArrayList<FieldBo>, var step: Int) : GroupedRecyclerViewAdapter(context) {

    /**
     * Appends to whatever list data currently points at, which is the caller's own list object,
     * and triggers no refresh here.
     */
    fun addData(addData: ArrayList<FieldBo>) {
        data.addAll(addData)
    }

    /**
     * Replaces the list reference rather than copying entries, so later addData calls grow this
     * new list.
     */
    fun reSetData(data: ArrayList<FieldBo>, step: Int) {
        this.data = data
        this.step = step
    }

    override fun getGroupCount(): Int {
        return 1
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return data.size

    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return false
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return 0
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.md_adapter_new_rtn
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {

    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {

        val field: FieldBo
        // With one group and no header or footer, childPosition indexes data directly.
        field = data.get(childPosition)

        holder!!.itemView.findViewById<TextView>(R.id.md_new_rtn_btn).text = field.valueMean
        // field is fixed at bind time but step is read on each click, so after reSetData without a
        // rebind a tap on an old row reports the new step with the old field.
        holder.itemView.findViewById<TextView>(R.id.md_new_rtn_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                mButtonClickListener?.onClick(step,field)
            }

        })
    }

    var mButtonClickListener: OnButtonClickListener? = null
    interface OnButtonClickListener {
        fun onClick(step: Int, field: FieldBo)

    }

}
