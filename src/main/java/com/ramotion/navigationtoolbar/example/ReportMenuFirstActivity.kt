/*
 * Shows a collapsing app bar above a grouped menu list built from the ExampleDataSet passed in the
 * launching intent. All setup runs in onCreate in one pass: the window is made edge-to-edge, the
 * toolbar is pushed below the status bar, pull-to-refresh is wired to end at once, an app bar
 * listener toggles a title as the bar nears full collapse, and the list and a back-to-top button
 * are set up. The listeners read the lateinit view fields, and each field is assigned in onCreate
 * before its listener is registered.
 */
package com.ramotion.navigationtoolbar.example

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import kotlin.math.abs

class ReportMenuFirstActivity : AppCompatActivity() {
    /**
     * Stays null until onCreate reads the "data" intent extra; the group titles come from it.
     */
    private var data: ExampleDataSet? = null
    lateinit var mToolbar: Toolbar
    lateinit var swipeRefresh: SwipeRefreshLayout
    lateinit var textView: TextView
    lateinit var appbar: AppBarLayout
    lateinit var groupAdapter: MenuGroupAdapter;
    lateinit var recyclerView: RecyclerView;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rm_activity_first)
        window.statusBarColor = Color.TRANSPARENT
        val decorView = window.decorView
        // With these flags the layout draws under the transparent status bar, so views at the top
        // must be shifted down by hand.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // getIdentifier returns 0 when the resource is not found, which makes the height 0 and
        // leaves the toolbar margin unchanged.
        var resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        var statusBarHeight = if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0;
        mToolbar =  findViewById(R.id.toolbar);
        var layoutParams = mToolbar.layoutParams as ViewGroup.MarginLayoutParams
        // Adds the status bar height to the existing top margin, so a 24px bar over a 0px margin
        // gives 24px.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + statusBarHeight, layoutParams.rightMargin, layoutParams.bottomMargin)
        swipeRefresh = findViewById(R.id.swipe_refresh)
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Ends the refresh spinner at once; no data is reloaded.
                swipeRefresh.setRefreshing(false)
            }
        })
        textView = findViewById(R.id.textview);
        appbar = findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout, offset: Int) {

                // The offset is 0 when expanded and grows negative as the bar collapses. With a
                // range of 300, an offset of -280 gives 0.93 and shows the title, while -200 gives
                // 0.67 and hides it. A range of 0 gives 0f/0 = NaN, which fails the comparison and
                // hides it.
                if (abs(offset).toFloat() / layout.totalScrollRange > 0.9) {
                    textView.visibility = View.VISIBLE
                } else {
                    textView.visibility = View.INVISIBLE
                }
            }
        })

        recyclerView = findViewById<RecyclerView>(R.id.rm_groups);
        // Stops the list from dispatching nested scroll events itself.
        recyclerView.isNestedScrollingEnabled = false;
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        recyclerView.addItemDecoration(
                ItemDecorationWhite(this))
        // The cast to a non-null type throws if the extra is missing or has another type.
        data=intent.getSerializableExtra("data") as ExampleDataSet
        var groups:ArrayList<Menu> =ArrayList<Menu>()

        // Adds one Menu per group title, in order. If getGroupTitles returns null, the list stays
        // empty.
        data?.getGroupTitles()?.indices?.forEach {
            groups.add(Menu(data?.getGroupTitles()!!.get(it)))
        }
        groupAdapter= MenuGroupAdapter(this, groups)
        groupAdapter.setOnChildClickListener(object :GroupedRecyclerViewAdapter.OnChildClickListener{
            override fun onChildClick(adapter: GroupedRecyclerViewAdapter?, holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
                Toast.makeText(this@ReportMenuFirstActivity,"hah",Toast.LENGTH_SHORT).show()
            }
        })
        recyclerView.adapter = groupAdapter
        var scrollView = findViewById<NestedScrollView>(R.id.nsv);
        findViewById<View>(R.id.toTop).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Both steps are needed: expanding the app bar alone leaves the scroll view's own
                // position where it was.
                appbar.setExpanded(true, true)

                scrollView.scrollTo(0, 0)
            }

        });
    }

}
