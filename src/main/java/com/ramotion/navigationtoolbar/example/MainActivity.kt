/*
 * Sets up a screen where a horizontal header (NavigationToolBarLayout) and a ViewPager stay on the
 * same index, using an ExampleDataSet read from the launching intent. Choosing a page scrolls the
 * header, and a header item change or click sets the pager's page. A header state listener keeps
 * the drawer-arrow icon and the shared isExpanded flag in step with the header, and that flag
 * decides what the navigation icon and the back button do. An item decoration shrinks the bottom
 * spacing of header items as the header collapses. onCreate must assign data before the init
 * methods run, because they dereference it with !!.
 */
package com.ramotion.navigationtoolbar.example

import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.graphics.drawable.DrawerArrowDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout

import com.ramotion.navigationtoolbar.HeaderLayout
import com.ramotion.navigationtoolbar.HeaderLayoutManager
import com.ramotion.navigationtoolbar.NavigationToolBarLayout
import com.ramotion.navigationtoolbar.SimpleSnapHelper
import com.ramotion.navigationtoolbar.example.header.HeaderAdapter
import com.ramotion.navigationtoolbar.example.header.HeaderItemTransformer
import com.ramotion.navigationtoolbar.example.pager.ViewPagerAdapter

class MainActivity : AppCompatActivity() {

    /**
     * Null only until onCreate assigns it; every later reader uses !!.
     */
    private var data: ExampleDataSet? = null

    lateinit var ntLayout: NavigationToolBarLayout
    lateinit var viewPager: ViewPager

    private var prevAnchorPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rm_activity_main)
        
        // The activity needs a "data" extra of type ExampleDataSet, because the cast to a non-null
        // type throws if the extra is missing.
        data = intent.getSerializableExtra("data") as ExampleDataSet
        ntLayout =  findViewById(R.id.navigation_toolbar_layout)
        viewPager =  findViewById(R.id.pager) as ViewPager

        initActionBar()
        // Runs before initHeader, which depends on viewPager already being assigned.
        initViewPager()
        initHeader()
    }

    private fun initActionBar() {
        val toolbar = findViewById<NavigationToolBarLayout>(R.id.navigation_toolbar_layout).toolBar
        setSupportActionBar(toolbar)

        val ab = supportActionBar
        ab?.let {
            // Hiding the title and showing the home-as-up slot lets initDrawerArrow's icon take
            // that slot.
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
        }
    }


    private fun initViewPager() {

        val pageNames = data!!.itemNames
        val pageUrls = data!!.itemUrls
        viewPager.adapter = ViewPagerAdapter(pageNames, pageUrls)

        // Page and header indices are taken to match one to one, so the selected page index is
        // passed straight to the header.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                ntLayout.smoothScrollToPosition(position)
            }
        })
    }

    private fun initHeader() {

        val left = resources.getDimensionPixelSize(R.dimen.rm_title_left_offset)
        val right = resources.getDimensionPixelSize(R.dimen.rm_line_right_offset)
        val bottom = resources.getDimensionPixelSize(R.dimen.rm_line_bottom_offset)
        val top = resources.getDimensionPixelSize(R.dimen.rm_line_title_offset)

        val overlay = findViewById<FrameLayout>(R.id.header_overlay)

        ntLayout.setItemTransformer(HeaderItemTransformer(overlay, left, right, bottom, top))
        ntLayout.setAdapter(HeaderAdapter(data!!.groupTitles.size, data!!.headerDataSet, overlay))

        ntLayout.addItemChangeListener(object : HeaderLayoutManager.ItemChangeListener {
            override fun onItemChangeStarted(position: Int) {
                prevAnchorPosition = position
            }

            // Completes the two-way sync: a header item change moves the pager, and the pager's
            // listener then scrolls the header to the index it already shows.
            override fun onItemChanged(position: Int) {
                viewPager.currentItem = position
            }
        })

        ntLayout.addItemClickListener(object : HeaderLayoutManager.ItemClickListener {
            override fun onItemClicked(viewHolder: HeaderLayout.ViewHolder) {
                viewPager.currentItem = viewHolder.position
            }
        })

        SimpleSnapHelper().attach(ntLayout)

        initDrawerArrow()
        initHeaderDecorator()
    }

    /**
     * Starts true to match the drawer arrow's starting progress of 1f.
     */
    private var isExpanded = true
    private fun initDrawerArrow() {

        val drawerArrow = DrawerArrowDrawable(this)
        drawerArrow.color = ContextCompat.getColor(this, android.R.color.white)
        drawerArrow.progress = 1f

        ntLayout.addHeaderChangeStateListener(object : HeaderLayoutManager.HeaderChangeStateListener {

            // The listener only ever passes 1f (expanded) or 0f (middle), so isExpanded is true
            // exactly after onExpanded.
            private fun changeIcon(progress: Float) {
                isExpanded = progress == 1f
                drawerArrow.progress = progress
                if (isExpanded) {
                    prevAnchorPosition = ntLayout.anchorPos
                }
            }

            override fun onMiddle() {
                changeIcon(0f)
            }

            override fun onExpanded() {
                changeIcon(1f)
            }
        })

        val toolbar = ntLayout.toolBar
        toolbar.navigationIcon = drawerArrow
        // Collapsed: expand the header first. No anchor item: do nothing. Anchor at item 0: close
        // the activity. Otherwise scroll back to item 0.
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentPos = ntLayout.anchorPos
                if (!isExpanded) {
                    ntLayout.expand(true)
                    return
                }

                if (currentPos == RecyclerView.NO_POSITION) {
                    return
                }

                if (currentPos == 0) {
                    finish()
                } else {
                    ntLayout.smoothScrollToPosition(0)
                }
            }
        })
    }

    /**
     * Uses the same three-step order as the navigation icon click, so back first expands, then
     * returns to item 0, then finishes.
     */
    override fun onBackPressed() {
        val currentPos = ntLayout.anchorPos
        if (!isExpanded) {
            ntLayout.expand(true)
        } else {
            if (currentPos == RecyclerView.NO_POSITION)
                return

            if (currentPos == 0) {
                finish()
            } else {
                ntLayout.smoothScrollToPosition(0)
            }
        }
    }


    private fun initHeaderDecorator() {
        // One object acts as both the item decoration and the header change listener, so the
        // offset computed in onHeaderChanged is the value getItemOffsets reads.
        val decorator = object : HeaderLayoutManager.ItemDecoration, HeaderLayoutManager.HeaderChangeListener {
            private val dp6 = resources.getDimensionPixelSize(R.dimen.rm_decor_bottom)
            // Stays at the full dp6 offset until the first header change callback arrives.
            private var offset = dp6

            override fun onHeaderChanged(lm: HeaderLayoutManager, header: HeaderLayout, headerHeight: Int) {
                // Bottom offset shrinks to zero while the header collapses below half its height
                val progress = Math.max(0f, headerHeight / header.height.toFloat() - 0.5f) / 0.5f

                // Example: at a height ratio of 0.75, progress is (0.75 - 0.5) / 0.5 = 0.5 and the
                // offset is ceil(0.5 * dp6). At the full height it is dp6, and at half height or
                // less it is 0.
                offset = Math.ceil((progress * dp6).toDouble()).toInt()
            }

            override fun getItemOffsets(outRect: Rect, viewHolder: HeaderLayout.ViewHolder) {
                outRect.bottom = offset
            }
        }
        ntLayout.addItemDecoration(decorator)
        ntLayout.addHeaderChangeListener(decorator)
    }
}
