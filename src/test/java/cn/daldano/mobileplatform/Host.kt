package cn.daldano.mobileplatform

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.evlerex.mobile.common.service.TzService

/**
 * What the device does for the app and Robolectric does not: the user grants the runtime permissions the
 * launcher asks for, and binding TzService (a service of the app's own process) hands over its binder.
 */
object Host {
    fun prepare() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)
        val intent = Intent(app, TzService::class.java)
        val binder = Robolectric.buildService(TzService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TzService::class.java), binder)
    }

    /** The screen that [from] started, created as Android would create it; asserts its class. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("no screen started from " + from.javaClass.simpleName, intent)
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
