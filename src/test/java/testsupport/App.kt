package testsupport

import android.content.Context
import android.os.Looper
import com.lzy.okgo.OkGo
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.ShellApi
import stub.server.StubServer

/** What the tests share: the in-process replacement server and the waits an asynchronous app needs. */
object App {
    /** Started once; the app sends every request to it through the system property server.url. */
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("server.url", it.url()) }
    }

    /** Idles the main looper until [cond] holds; fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 10_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /**
     * Waits until the app has handled every answer it asked for: no call of its HTTP client running or queued
     * and the main looper idle, for a few checks in a row (an answer's handling may ask again).
     * Every test passes through it as it ends (TestBaseApplication.onTerminate), so no late answer runs in the next.
     */
    fun settle(timeoutMs: Long = 10_000) {
        val dispatcher = OkGo.getInstance().okHttpClient.dispatcher()
        var quiet = 0
        waitUntil(timeoutMs) {
            val idle = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 &&
                shadowOf(Looper.getMainLooper()).isIdle
            quiet = if (idle) quiet + 1 else 0
            quiet >= 3
        }
    }

    /** Writes the login preferences as LoginActivity does, with a token the server knows. */
    fun loginAs(user: String, enterpriseId: String? = null, enterpriseName: String? = null): String {
        server
        val token = "Bearer " + ShellApi.issueToken(user)
        val edit = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
            .putString("token", token)
            .putString("user", user)
        if (enterpriseId != null) edit.putString(user + "enterpriseId", enterpriseId)
        if (enterpriseName != null) edit.putString(user + "enterpriseName", enterpriseName)
        edit.commit()
        return token
    }
}
