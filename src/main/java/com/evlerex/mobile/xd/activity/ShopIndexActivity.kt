/*
 * Shows a screen with two bar charts, each filled with six fixed sample bars, and a start button
 * that opens the "/xd/shopPatrol" route through ARouter. onCreate must set the layout before it
 * looks up the charts and the button. The same launch extras are handed on to the next screen.
 */
package com.evlerex.mobile.xd.activity

import android.os.Bundle
import android.util.Log
import android.widget.Button
import com.alibaba.android.arouter.launcher.ARouter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.evlerex.mobile.common.base.BaseActivity
import com.evlerex.mobile.xd.R

class ShopIndexActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i("shopindex", "shopindex in")
        super.onCreate(savedInstanceState)

        setContentView(R.layout.xd_activity_shop_index)
        var barChart01 = findViewById<BarChart>(R.id.barChart01)

        initBarChar01(barChart01)
        var barChart02 = findViewById<BarChart>(R.id.barChart02)
        initBarChar02(barChart02);
        // The `?.` call skips wiring the listener if the layout has no view with this id.
        start = findViewById(R.id.start)
        start?.setOnClickListener {
            // forward the launch extras to the shop patrol screen
            ARouter.getInstance().build("/xd/shopPatrol").with(this.intent.extras).navigation();
        }
    }
    private var start:Button?=null



    fun initBarChar01(chart01:BarChart){
        var list = ArrayList<BarEntry>();
        list.add(BarEntry(0F, 30F))
        list.add(BarEntry(1F, 80F))
        list.add(BarEntry(2F, 60F))
        list.add(BarEntry(3F, 50F))
        // The x value jumps from 3 to 5, so the chart draws six bars with an empty slot at x = 4.
        list.add(BarEntry(5F, 70F))
        list.add(BarEntry(6F, 60F))

        var barDataSet = BarDataSet(list, "BarDataSet");

        var barData = BarData(barDataSet);
        // The width is in x-axis units, so 0.2 makes each bar fill a fifth of the one-unit gap
        // between entries.
        barData.setBarWidth(0.2F);

        chart01.data = (barData);
        // This pads the x-axis by half a bar at each end so the bars at x = 0 and x = 6 are not
        // clipped.
        chart01.setFitBars(true);
        chart01.invalidate(); // refresh
    }

    /**
     * This builds the same entries and styling as initBarChar01, so both charts show identical
     * bars.
     */
    fun initBarChar02(chart:BarChart){
        var list = ArrayList<BarEntry>();
        list.add(BarEntry(0F, 30F))
        list.add(BarEntry(1F, 80F))
        list.add(BarEntry(2F, 60F))
        list.add(BarEntry(3F, 50F))
        list.add(BarEntry(5F, 70F))
        list.add(BarEntry(6F, 60F))

        var barDataSet = BarDataSet(list, "BarDataSet");

        var barData = BarData(barDataSet);
        barData.setBarWidth(0.2F);

        chart.data = (barData);
        chart.setFitBars(true);
        chart.invalidate(); // refresh
    }



}
