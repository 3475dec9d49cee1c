package testsupport

import android.content.Context
import android.os.Looper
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
