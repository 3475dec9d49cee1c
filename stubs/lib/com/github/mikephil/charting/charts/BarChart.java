// Stand-in for MPAndroidChart (com.github.mikephil.charting): draws the bars of its BarData, x axis across, from 0
// up to the highest y; with fit bars the x range is widened by half a bar at each end so no bar is cut.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;
    private boolean mFitBars;

    public BarChart(Context context) {
        super(context);
        mBarPaint.setColor(Color.rgb(0x42, 0x85, 0xF4));
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarPaint.setColor(Color.rgb(0x42, 0x85, 0xF4));
    }

    public BarData getData() {
        return mData;
    }

    public void setData(BarData data) {
        mData = data;
    }

    public void setFitBars(boolean fitBars) {
        mFitBars = fitBars;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            return;
        }
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = 0;
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX || maxY <= 0) {
            return;
        }
        float half = mData.getBarWidth() / 2;
        if (mFitBars) {
            minX -= half;
            maxX += half;
        }
        float spanX = Math.max(maxX - minX, mData.getBarWidth());
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float bottom = getPaddingTop() + h;
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                float left = getPaddingLeft() + (e.getX() - half - minX) / spanX * w;
                float right = getPaddingLeft() + (e.getX() + half - minX) / spanX * w;
                // Only the bars are drawn, all in one fixed colour; the library's axes, grid
                // lines, labels, legend and value text are absent, and the data set's label and
                // colours are never used.
                canvas.drawRect(left, bottom - e.getY() / maxY * h, right, bottom, mBarPaint);
            }
        }
    }
}
