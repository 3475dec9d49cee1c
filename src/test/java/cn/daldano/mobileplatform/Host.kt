package cn.daldano.mobileplatform

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import cn.daldano.mobileplatform.activity.entrance.WelcomeActivity
import cn.daldano.mobileplatform.activity.foundation.MainActivity
import com.evlerex.mobile.common.service.TzService
import testsupport.App

/**
 * What the device does for the app and Robolectric does not: it has an id (ANDROID_ID), the app is installed under
 * its application id, the user grants the runtime permissions the launcher asks for, and binding TzService (a service
 * of the app's own process) hands over its binder.
 */
object Host {
    fun prepare() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "host-device-01")
        // the app as installed under the application id its code names (the start compares the update's version with it)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "cn.lianhua.mobileplatform"; versionCode = app.packageManager.getPackageInfo(app.packageName, 0).versionCode })
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA)
        val intent = Intent(app, TzService::class.java)
        val binder = Robolectric.buildService(TzService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TzService::class.java), binder)
    }

    /**
     * The main screen as the app reaches it for a user whose login is saved: the launcher checks the token and
     * opens it. Idles until the main screen's requests are answered.
     */
    fun startMain(user: String, enterpriseId: String? = null, enterpriseName: String? = null): MainActivity {
        App.loginAs(user, enterpriseId, enterpriseName)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        App.waitUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        return next(welcome, MainActivity::class.java)
    }

    /** The screen that [from] started, created as Android would create it; asserts its class. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("no screen started from " + from.javaClass.simpleName, intent)
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
