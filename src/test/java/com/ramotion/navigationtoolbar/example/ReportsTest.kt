/*
 * Robolectric tests that start the report browser, the report web view and the menu-card screen
 * with a fixed two-group data set, then check what those screens show and start. The browser
 * helpers lay views out at a fixed size, find the pager page that is on screen by its left edge,
 * and read its TextViews depth first. tapReport builds a browser, registers ARouter's tables, taps
 * a row and returns the started intent. The chart tests start that intent themselves, after
 * App.loginAs has written the token and enterprise that the chart's URL is built from.
 */
package com.ramotion.navigationtoolbar.example

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.flipboard.bottomsheet.BottomSheetLayout
import com.ramotion.navigationtoolbar.HeaderLayout
import com.ramotion.navigationtoolbar.NavigationToolBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.App
import testsupport.Routes

/** The report screens, started as the host starts them: the browser, the report web view, the menu cards. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Two groups: 销售 with two reports and 库存 with one. Each inner list of names lines up with the
     * inner list of URLs at the same index, so row 1 of group 0 is 月销售 with the monthly URL.
     */
    private val data = ExampleDataSet(listOf("销售", "库存"),
            listOf(listOf("日销售", "月销售"), listOf("库存总览")),
            listOf(listOf("http://reports.example/daily", "http://reports.example/monthly"), listOf("http://reports.example/stock")))

    /**
     * Measures and lays out at exactly 1080 by 1920. A RecyclerView creates and binds its rows
     * only in a layout pass, so without one texts would find no rows.
     */
    private fun layOut(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The report names on the page the pager shows. */
    private fun shownReports(pager: ViewPager): List<String> {
        layOut(pager.rootView)
        // ViewPager places the page at position i at left i times its width, so with width 1080
        // and currentItem 1 this picks the child whose left is 1080. first throws if no child
        // matches.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) as RecyclerView }.first { it.left == pager.currentItem * pager.width }
        // Lays out the chosen page itself so that its rows are bound before texts reads them.
        layOut(page)
        return texts(page)
    }

    /**
     * Starts MainActivity with the data set in the "data" extra and runs it through setup to the
     * resumed state.
     */
    private fun browser() = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("data", data)).setup().get()

    /** Taps the report at [position] on the browser's shown page; returns the intent it starts. */
    private fun tapReport(position: Int): Intent {
        val main = browser()
        // This call must come after browser(), because Routes.register needs an Application that
        // has already run ARouter.init.
        Routes.register()
        val pager = main.findViewById<ViewPager>(R.id.pager)
        // Called only for its layout pass, so that the page's view holders exist before the lookup
        // below.
        shownReports(pager)
        val page = (0 until pager.childCount).map { pager.getChildAt(it) as RecyclerView }.first { it.left == pager.currentItem * pager.width }
        // findViewHolderForAdapterPosition gives null for a position with no bound row, so the !!
        // fails here if the page has fewer rows than position + 1.
        page.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun browserShowsOneCardPerGroupAndTheReportsOfTheChosenGroup() {
        val main = browser()
        val header = (main.findViewById<NavigationToolBarLayout>(R.id.navigation_toolbar_layout))
                .let { nt -> (0 until nt.childCount).map { nt.getChildAt(it) }.first { it is HeaderLayout } as HeaderLayout }
        // One header card per group: two groups give two children.
        assertEquals(2, header.childCount)
        assertEquals(listOf("销售", "库存"), texts(main.findViewById<FrameLayout>(R.id.header_overlay)))
        val pager = main.findViewById<ViewPager>(R.id.pager)
        assertEquals(listOf("日销售", "月销售"), shownReports(pager))

        // Tapping the second card selects group 1, and the pager follows it.
        header.getChildAt(1).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(listOf("库存总览"), shownReports(pager))
    }

    @Test
    fun backExpandsTheHeaderThenGoesToTheFirstGroupThenCloses() {
        val main = browser()
        val nt = main.findViewById<NavigationToolBarLayout>(R.id.navigation_toolbar_layout)
        val header = (0 until nt.childCount).map { nt.getChildAt(it) }.first { it is HeaderLayout } as HeaderLayout
        header.getChildAt(1).performClick()

        // The first back keeps anchorPos at the tapped card, 1, while later backs move on from
        // there.
        main.onBackPressed()
        assertEquals(1, nt.anchorPos)
        // The second back returns to the first group: the anchor and the pager are both at 0, and
        // the screen stays open. Only the third back finishes it.
        main.onBackPressed()
        assertEquals(0, nt.anchorPos)
        assertEquals(0, main.findViewById<ViewPager>(R.id.pager).currentItem)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun reportOpensTheWebViewWithTokenAndEnterpriseAndCopiesItsLink() {
        // Writes the token and enterprise E07 for report-user. The returned token keeps its
        // "Bearer " prefix.
        val token = App.loginAs("report-user", "E07")
        val intent = tapReport(1)
        assertEquals(ChartActivityForOuter::class.java.name, intent.component!!.className)

        val chart = Robolectric.buildActivity(ChartActivityForOuter::class.java, intent).setup().get()
        assertEquals("月销售", chart.findViewById<TextView>(R.id.title).text.toString())
        // The token goes in without its Bearer prefix and the enterprise goes in as coId. For a
        // token "Bearer t1", this is the monthly URL followed by ?token=t1&coId=E07.
        val expected = "http://reports.example/monthly?token=" + token.removePrefix("Bearer ") + "&coId=E07"
        assertEquals(expected, shadowOf(chart.findViewById<MyWebView>(R.id.web_content)).lastLoadedUrl)

        // The more button opens the bottom sheet. Its link entry then copies the same URL to the
        // clipboard and closes the sheet.
        chart.findViewById<View>(R.id.web_more_button).performClick()
        val sheet = chart.findViewById<BottomSheetLayout>(R.id.sales_general_root)
        assertTrue(sheet.isSheetShowing)
        chart.findViewById<View>(R.id.dialog_web_link).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(expected, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertFalse(sheet.isSheetShowing)
    }

    @Test
    fun printLinkWithNoAppForItLeavesTheReportOpen() {
        App.loginAs("report-user", "E07")
        val chart = Robolectric.buildActivity(ChartActivityForOuter::class.java, tapReport(0)).setup().get()

        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // for an intent that no activity resolves, as on a device with no app for tzmobile links.
        shadowOf(app).checkActivities(true)
        val web = chart.findViewById<MyWebView>(R.id.web_content)
        // The client must claim the custom-scheme URL by returning true, and the failed start must
        // neither escape this call nor finish the report.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "tzmobile://print?report=daily"))
        assertFalse(chart.isFinishing)
    }

    @Test
    fun menuCardsShowOneCardPerGroup() {
        val menu = Robolectric.buildActivity(ReportMenuFirstActivity::class.java,
                Intent(app, ReportMenuFirstActivity::class.java).putExtra("data", data)).setup().get()
        val groups = menu.findViewById<RecyclerView>(R.id.rm_groups)
        // Lays out the list so that its rows are bound and texts can read the group names.
        layOut(groups)
        assertEquals(2, groups.adapter!!.itemCount)
        assertEquals(listOf("销售", "库存"), texts(groups))
    }
}
