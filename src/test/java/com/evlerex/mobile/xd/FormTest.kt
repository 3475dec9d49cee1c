/*
 * Exercises the xd patrol form and the screens built on a record: start, answer, save, submit,
 * preview and share. Each test checks the results by asking the stub server through Xd.server, not
 * by reading the screens. setUp logs in and signs in at store S003 directly on the server, so
 * every test starts with a punched-in store. Most tests create their own record with startRecord
 * and find it again by its headerId through record(). The form is reached through router paths, so
 * the Xd.next call after each navigation picks up the intent that was just started.
 */
package com.evlerex.mobile.xd

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evlerex.mobile.xd.activity.InfoCollectActivity
import com.evlerex.mobile.xd.activity.PreviewActivity2
import com.evlerex.mobile.xd.activity.ShareActivity2
import com.evlerex.mobile.xd.activity.ShopPatrolActivity
import com.evlerex.mobile.xd.classes.MySpinner
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.App

@RunWith(RobolectricTestRunner::class)
class FormTest {
    /**
     * Label of the required text item: form() waits for it to know the form is drawn, and leafText
     * and requiredItemEmpty walk up the view tree from it.
     */
    private val PRICE_TAGS = "价签情况(必填项)"

    @Before
    fun setUp() {
        Xd.login()
        Xd.server("/xd/api/sign/in", "signType" to "001", "storId" to "S003", "posInfo" to "(121.5,31.3)", "remark" to "")
    }

    /**
     * Starts a patrol of template T01 at S003 and keeps what follows the first colon of the reply
     * as the headerId; a reply with no colon comes back whole.
     */
    private fun startRecord(): String =
        (Xd.server("/xd/api/patrol/start", "templateId" to "T01", "objectId" to "S003", "posinfo" to "121.5,31.3") as String).substringAfter(":")

    /**
     * first throws if no record carries the headerId, so a record missing on the server fails the
     * test at this call.
     */
    private fun record(headerId: String): JSONObject =
        (Xd.server("/xd/api/patrol/records") as JSONArray).map { it as JSONObject }.first { it.getString("headerId") == headerId }

    private fun form(headerId: String): InfoCollectActivity {
        ARouter.getInstance().build("/xd/infoCollect").withString("headerId", headerId).navigation()
        val form = Xd.open<InfoCollectActivity>(Xd.next())
        App.waitUntil { Xd.find(form.window.decorView, PRICE_TAGS) != null }
        return form
    }

    private fun leafText(form: InfoCollectActivity, name: String): EditText {
        var v = Xd.find(form.window.decorView, name)!!
        // Walks up from the label to the first ancestor holding a titleText1 view, which is the
        // text field of that item's row; if there is none, parent stops being a View and the cast
        // throws.
        while (v.findViewById<View>(R.id.titleText1) == null) v = v.parent as View
        return v.findViewById(R.id.titleText1)
    }

    private fun confirm(activity: android.support.v4.app.FragmentActivity) {
        // Any fragment whose view contains btnDialogOk counts as the confirm dialog; the click
        // below goes to the first such fragment in the manager's list.
        App.waitUntil { activity.supportFragmentManager.fragments.any { it.view?.findViewById<View>(R.id.btnDialogOk) != null } }
        activity.supportFragmentManager.fragments.first { it.view?.findViewById<View>(R.id.btnDialogOk) != null }
            .view!!.findViewById<View>(R.id.btnDialogOk).performClick()
    }

    /** J3, J4: with a punched-in store, the second template picked from the list (named code/name) starts a patrol of it. */
    @Test
    fun startPatrol() {
        val home = Xd.open<ShopPatrolActivity>(Xd.route("/xd/shopPatrol"))
        val start = home.findViewById<Button>(R.id.start)
        val template = home.findViewById<TextView>(R.id.xd_template_view)
        val spinner = home.findViewById<MySpinner>(R.id.xd_templete_spinner)
        // The button label and a non-empty template name both have to be present, or the default
        // checked on the spinner may not be loaded yet.
        App.waitUntil { start.text == "开始巡店" && template.text.isNotEmpty() }
        assertEquals("XD01/门店巡检", spinner.textView.text.toString())
        template.performClick()
        // Index 1 is the second template, whose code/name pair is checked just below.
        Xd.pick(spinner, 1)
        assertEquals("食品安全", template.text)
        assertEquals("XD02/食品安全", spinner.textView.text.toString())
        start.performClick()
        // Peeking leaves the started intent in place, so Xd.next below can still read it.
        App.waitUntil { org.robolectric.Shadows.shadowOf(Xd.app).peekNextStartedActivity() != null }
        val next = Xd.next()
        assertEquals(InfoCollectActivity::class.java.name, next.component!!.className)
        // The headerId extra of the started form is the id of the record the start button created.
        val r = record(next.getStringExtra("headerId"))
        assertEquals("食品安全", r.getString("templateName"))
        // "001" is the status of an open record; answerSaveSubmit waits for "005" once the record
        // is submitted.
        assertEquals("001", r.getString("status"))
    }

    /** J6: a radio item and a text item answered, saved and submitted finish the record with its score. */
    @Test
    fun answerSaveSubmit() {
        val id = startRecord()
        val form = form(id)
        // Clicking the view that shows "4" answers the radio item, which gives the score of 4 out
        // of 10 checked below.
        Xd.find(form.window.decorView, "4")!!.performClick()
        leafText(form, PRICE_TAGS).setText("整齐")
        form.findViewById<View>(R.id.save).performClick()
        App.settle()
        // Two answered items give "2/3", so the save reached the server before the submit.
        assertEquals("2/3", record(id).getString("progress"))
        form.findViewById<View>(R.id.submit).performClick()
        confirm(form)
        App.waitUntil { record(id).getString("status") == "005" }
        assertEquals("4", record(id).getString("score"))
        assertEquals("10", record(id).getString("fullScore"))
    }

    /** The required marks shown under [v]. */
    private fun marks(v: View): List<View> = when {
        // Only visible marks count, so hidden marks on an untouched form make the list empty.
        v.id == R.id.bitian -> if (v.visibility == View.VISIBLE) listOf(v) else emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { marks(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** J6: a new form marks no item; submitting with a required item empty marks that one and leaves the record open. */
    @Test
    fun requiredItemEmpty() {
        val id = startRecord()
        val form = form(id)
        assertEquals(0, marks(form.window.decorView).size)
        Xd.find(form.window.decorView, "3")!!.performClick()
        form.findViewById<View>(R.id.submit).performClick()
        // The submit still saves the one radio answer ("1/3") but does not finish the record.
        App.waitUntil { record(id).getString("progress") == "1/3" }
        App.settle()
        var leaf = Xd.find(form.window.decorView, PRICE_TAGS)!!
        while (leaf.findViewById<View>(R.id.bitian) == null) leaf = leaf.parent as View
        // List equality means exactly one mark is shown, and it is the one in the row of the empty
        // required item.
        assertEquals(listOf(leaf.findViewById<View>(R.id.bitian)), marks(form.window.decorView))
        assertTrue(form.supportFragmentManager.fragments.none { it.view?.findViewById<View>(R.id.btnDialogOk) != null })
        assertEquals("001", record(id).getString("status"))
    }

    /** J6: leaving with the back key and saving keeps the radio and the text answers. */
    @Test
    fun backKeySaves() {
        val id = startRecord()
        val form = form(id)
        Xd.find(form.window.decorView, "4")!!.performClick()
        leafText(form, PRICE_TAGS).setText("整齐")
        // The back key brings up a dialog; confirming it saves, and the wait below sees both
        // answers on the server.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        confirm(form)
        App.waitUntil { record(id).getString("progress") == "2/3" }
    }

    /**
     * Starts a record, answers the radio item with "5" and the required text, saves, and returns
     * the headerId once the server shows "2/3".
     */
    private fun answered(): String {
        val id = startRecord()
        val form = form(id)
        Xd.find(form.window.decorView, "5")!!.performClick()
        leafText(form, PRICE_TAGS).setText("价签齐全")
        form.findViewById<View>(R.id.save).performClick()
        App.waitUntil { record(id).getString("progress") == "2/3" }
        return id
    }

    /** J7: the preview shows the saved answers; finishing from it ends the patrol. */
    @Test
    fun previewShowsAnswers() {
        val id = answered()
        // finish = true opens the preview of a record whose items are answered.
        ARouter.getInstance().build("/xd/preview2").withString("headerId", id).withBoolean("finish", true).navigation()
        val preview = Xd.open<PreviewActivity2>(Xd.next())
        val list = preview.findViewById<RecyclerView>(R.id.xd_activity_preview_recyclerview)
        // Xd.frame runs on each poll, so the list keeps laying out its rows while the answers
        // load.
        App.waitUntil { Xd.frame(); Xd.texts(list).contains("价签情况:价签齐全") }
        val texts = Xd.texts(list)
        // The score row follows the item name in the text list; if the name were missing, indexOf
        // gives -1 and the lookup reads the first text instead.
        assertEquals("5", texts[texts.indexOf("货架整洁") + 1])
        preview.findViewById<View>(R.id.previewFinish).performClick()
        confirm(preview)
        App.waitUntil { record(id).getString("status") == "005" }
    }

    /** J7: with items unfilled, confirming the preview's offer returns OK, so the form marks them. */
    @Test
    fun previewBackToUnfilled() {
        // A newly started record has no answers, so the preview sees unfilled items.
        ARouter.getInstance().build("/xd/preview2").withString("headerId", startRecord()).withBoolean("finish", false).navigation()
        val preview = Xd.open<PreviewActivity2>(Xd.next())
        preview.findViewById<View>(R.id.previewFinish).performClick()
        confirm(preview)
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(preview).resultCode)
    }

    /** J8: sharing builds the link of the ticked nodes, shortens it and copies the short link. */
    @Test
    fun shareCopiesShortLink() {
        val id = answered()
        ARouter.getInstance().build("/xd/share2").withString("headerId", id).navigation()
        val share = Xd.open<ShareActivity2>(Xd.next())
        val list = share.findViewById<RecyclerView>(R.id.xd_share2_recycle_view)
        // The section header is ticked through its parent, and the item row through its nearest
        // ancestor that has a click listener.
        App.waitUntil { Xd.frame(); Xd.find(list, "环境设施") != null }
        (Xd.find(list, "环境设施")!!.parent as View).performClick()
        var row = Xd.find(list, "货架整洁")!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        share.findViewById<View>(R.id.share).performClick()
        App.waitUntil { Xd.findDialogView("复制链接") != null }
        val t = System.currentTimeMillis()
        // Busy-waits a full second on the wall clock so the short-link reply can land before the
        // copy button is pressed.
        App.waitUntil { System.currentTimeMillis() > t + 1000 }  // the short link arrives meanwhile
        (Xd.findDialogView("复制链接")!!.parent as View).performClick()
        val clip = (Xd.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.startsWith("http://short.example/s/"))
        // Opening the short link's last path segment under /s/ on the stub server returns the long
        // link in the body.
        val longUrl = OkHttpClient().newCall(Request.Builder().url(App.server.url() + "/s/" + clip.substringAfterLast("/")).build())
            .execute().use { it.body()!!.string() }
        // The long link is built from the record's id plus the params of the ticked nodes.
        assertEquals("https://fileserver.example/saas/env/share/$id.html?params=1*1*2", longUrl)
    }

    /** The holder row of [name] in [list], and the photos shown on its wall. */
    private fun sharedPhotos(list: RecyclerView, name: String): Int {
        var row = Xd.find(list, name)!!
        // Climbs to the row that holds the photo wall, then counts the views with id photo under
        // the holder, the holder itself included.
        while (row.findViewById<View>(R.id.xd_share_leave2_photoholder) == null) row = row.parent as View
        fun count(v: View): Int = (if (v.id == R.id.photo) 1 else 0) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { count(g.getChildAt(it)) } } ?: 0)
        return count(row.findViewById(R.id.xd_share_leave2_photoholder))
    }

    /** J8: an item's saved photo shows once in the share list, also after its row is ticked off and on. */
    @Test
    fun sharePhotoOnce() {
        val id = startRecord()
        val png = java.io.ByteArrayOutputStream()
        // A 40×30 PNG is encoded as Base64 and saved for line L111 straight through the API, so
        // the record has exactly one stored photo without using the camera screens.
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png)
        val picture = mapOf("seqno" to "1", "data" to java.util.Base64.getEncoder().encodeToString(png.toByteArray()), "deleteFlag" to "N")
        val body = JSONObject(mapOf<String, Any>("userId" to "1", "headerId" to id, "detail" to listOf(mapOf("lineId" to "L111", "v1" to "5", "picture" to listOf(picture)))))
        // The request carries the app's token header, as the app's own calls do.
        OkHttpClient().newCall(Request.Builder().url(App.server.url() + "/xd/api/patrol/details/save").header("Authorization", com.evlerex.mobile.common.util.FinalDatas.TOKEN)
            .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), body.toJSONString())).build()).execute().close()
        ARouter.getInstance().build("/xd/share2").withString("headerId", id).navigation()
        val share = Xd.open<ShareActivity2>(Xd.next())
        val list = share.findViewById<RecyclerView>(R.id.xd_share2_recycle_view)
        App.waitUntil { Xd.frame(); Xd.find(list, "货架整洁") != null && sharedPhotos(list, "货架整洁") == 1 }
        // Four clicks: two on the row that owns the photo, then two on another row. Each click
        // prefers the row's preview image when it has one.
        repeat(4) {
            var row = Xd.find(list, if (it < 2) "货架整洁" else "商品陈列")!!
            while (!row.hasOnClickListeners()) row = row.parent as View
            (row.findViewById<View>(R.id.xd_template_branch2_preview2_img) ?: row).performClick()
            App.settle()
            // Thirty extra frames let any rebind finish before the count, so a duplicated photo
            // would show up here.
            repeat(30) { Xd.frame() }
            assertEquals(1, sharedPhotos(list, "货架整洁"))
        }
    }
}
