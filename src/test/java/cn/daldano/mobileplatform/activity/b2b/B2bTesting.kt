package cn.daldano.mobileplatform.activity.b2b

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.App

/** What the b2b tests share: the server's answers for a user, the rows a list shows, the toasts shown. */
object B2bTesting {
    private val client = OkHttpClient()

    /** Calls the b2b API as the app does, with the user's token; the parsed answer. */
    fun api(method: String, path: String, token: String): JSONObject {
        val body = if (method == "GET" || method == "DELETE") null else RequestBody.create(MediaType.parse("text/plain"), "")
        val request = Request.Builder().url(App.server.url() + "/hwb2b/api/v1/" + path)
            .method(method, body).header("Authorization", token).build()
        client.newCall(request).execute().use { return JSON.parseObject(it.body()!!.string()) }
    }

    /** The store's cart lines on the server as "code x qty" (vendor in brackets). */
    fun cart(token: String): List<String> = api("GET", "store/cart/products/", token).getJSONArray("returnObject")
        .map { it as JSONObject }.map { it.getString("code") + "[" + it.getJSONObject("provider").getString("code") + "] x " + it.getString("qty") }

    /** Puts a product in the store's cart as the mall screens do. */
    fun put(token: String, code: String, qty: Int, vendCode: String = "") =
        api("PUT", "store/cart/product/$code/?type=PT&qty=$qty&vendCode=$vendCode", token)

    /** Orders the whole cart to the store's default address as the order preview does; the order numbers. */
    fun order(token: String): List<String> {
        val codes = api("GET", "store/cart/products/", token).getJSONArray("returnObject").joinToString("") { "&productCodes=" + (it as JSONObject).getString("code") }
        val address = api("GET", "store/addresses/", token).getJSONArray("returnObject").map { it as JSONObject }.first { it.getString("isDefault") == "Y" }
        return api("PUT", "store/order/?1=1$codes&addressCode=" + address.getString("code"), token)
            .getJSONObject("returnObject").getJSONArray("orderNo").map { it.toString() }
    }

    /** The screen the activity started last (its intent), or fails. */
    fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity!!

    /** Starts the screen of the intent as the system would. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    /** The row at the position, scrolled into view and laid out. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        App.waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The text of the view with the id in each row of the list that has one. */
    fun texts(list: RecyclerView, id: Int): List<String> =
        (0 until list.adapter!!.itemCount).mapNotNull { row(list, it).findViewById<TextView>(id)?.text?.toString() }

    /** Whether a toast with exactly this text was shown. */
    fun toasted(text: String): Boolean = ShadowToast.showedToast(text)
}
