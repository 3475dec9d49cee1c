/*
 * Shows a flat list of Menu entries as the children of a single group in a
 * GroupedRecyclerViewAdapter, with no group header or footer. Every row, of any kind, uses the
 * same cell layout. Each bound row shows the menu name in a font loaded from assets and takes one
 * of five gradient backgrounds in turn, chosen by its position.
 */
package com.ramotion.navigationtoolbar.example

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder

class MenuGroupAdapter: GroupedRecyclerViewAdapter {

    var menuGroups:List<Menu>? = null

    constructor(context: Context):super(context)
    constructor(context: Context,menuGroups: List<Menu>):super(context)
    {
        this.menuGroups = menuGroups
    }

    override fun getGroupCount(): Int
    {
        // There is only ever one group, so the binding code ignores groupPosition.
        return 1
    }

    override fun getChildrenCount(groupPosition: Int): Int
    {
        // A null list gives zero children, so no rows are bound.
        var count:Int = 0
        menuGroups?.let {
            count = it.size
        }

        return count
    }


    override fun hasHeader(groupPosition: Int): Boolean
    {
        return false
    }

    override fun hasFooter(groupPosition: Int): Boolean
    {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int
    {
        return R.layout.rm_cell_group
    }

    override fun getFooterLayout(viewType: Int): Int
    {
        return R.layout.rm_cell_group
    }

    override fun getChildLayout(viewType: Int): Int
    {
        return R.layout.rm_cell_group
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {

    }


    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {

        // Because there is one group, childPosition indexes menuGroups directly.
        val menu:Menu? = menuGroups?.get(childPosition)
        val grouName = holder.itemView.findViewById<TextView>(R.id.groupName)
        grouName.text = menu?.name
        // Loads the typeface from the app's assets again on every bind.
        val ship = Typeface.createFromAsset(holder.itemView.context.assets,"fonts/HYGangYiTi-35W.ttf")
        grouName.typeface = ship
        var gradients = arrayOf(R.drawable.rm_card_1_gradient,R.drawable.rm_card_2_gradient,R.drawable.rm_card_3_gradient,R.drawable.rm_card_4_gradient,R.drawable.rm_card_5_gradient)
        var len = gradients.count()
        // Positions cycle through the gradients, e.g. childPosition 7 gives 7 % 5 = 2, which is
        // rm_card_3_gradient.
        val bgGradient = gradients[(childPosition % len)]

        val cardConstraint = holder.itemView.findViewById<View>(R.id.groupRoot)
        cardConstraint.setBackgroundResource(bgGradient)
    }


}
