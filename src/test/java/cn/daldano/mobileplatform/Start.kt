package cn.daldano.mobileplatform

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.App
import testsupport.Routes

/**
 * The start (README): the host's part only. Starts the replacement server, points the app at it (server.url),
 * grants the permissions the launcher asks for and binds the app's own service as a device would (Host), launches
 * the manifest's launcher activity and prints the screen it reaches. Not a test (Surefire skips the name).
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        println("replacement server on " + App.server.url())
        Routes.register()
        Host.prepare()
        val name = System.getProperty("activity", "cn.daldano.mobileplatform.activity.entrance.WelcomeActivity")
        @Suppress("UNCHECKED_CAST")
        val launcher = Robolectric.buildActivity(Class.forName(name) as Class<out Activity>).setup().get()
        var screen: Activity = launcher
        App.waitUntil(15_000) {
            val next = shadowOf(screen).peekNextStartedActivity()
            if (next != null) {
                shadowOf(screen).nextStartedActivity
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.component!!.className) as Class<out Activity>
                screen = Robolectric.buildActivity(cls, next).setup().get()
            }
            next == null && screen !== launcher
        }
        println("screen reached: " + screen.javaClass.name)
        texts(screen.window.decorView).forEach { println("  " + it) }
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text?.toString().orEmpty() + (v.hint?.let { " [$it]" } ?: "")).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
