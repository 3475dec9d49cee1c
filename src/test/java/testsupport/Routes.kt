package testsupport

import android.app.Application
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.jar.JarFile

/**
 * ARouter's route tables under Robolectric. On a device ARouter.init finds the generated tables
 * (package com.alibaba.android.arouter.routes) in the dex, or the arouter-register build plugin has put a
 * `register(<table>)` call for each into LogisticsCenter.loadRouterMap(). Robolectric has no dex and no such
 * plugin, so [register] makes those same calls, the tables found on the class path as the plugin finds them
 * in the build's classes and jars. Call it once the app has started (its Application ran ARouter.init).
 */
object Routes {
    private const val PACKAGE = "com/alibaba/android/arouter/routes/"
    private var registered = false

    fun register(app: Application = RuntimeEnvironment.getApplication()) {
        val center = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
        if (!registered) {
            val register = center.getDeclaredMethod("register", String::class.java).apply { isAccessible = true }
            tables().forEach { register.invoke(null, it) }
            registered = true
        }
        // ARouter's state is static and outlives a test's Application; ARouter.init runs once per class loader,
        // so point it at this test's Application and redo its after-init step (the interceptor service,
        // a route of the tables just registered)
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        for (c in listOf(router, center)) c.getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        router.getDeclaredMethod("afterInit").apply { isAccessible = true }.invoke(null)
    }

    /** The tables the plugin registers: the roots, provider groups and interceptor groups in the routes package. */
    private fun tables(): List<String> {
        val names = System.getProperty("java.class.path").split(File.pathSeparator).flatMap { entry ->
            val f = File(entry)
            when {
                f.isDirectory -> File(f, PACKAGE).list()?.toList().orEmpty()
                f.isFile && f.name.endsWith(".jar") -> JarFile(f).use { jar ->
                    jar.entries().toList().map { it.name }.filter { it.startsWith(PACKAGE) }.map { it.removePrefix(PACKAGE) }
                }
                else -> emptyList()
            }
        }
        return names.filter { it.matches(Regex("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$\\w+\\.class")) }
            .map { "com.alibaba.android.arouter.routes." + it.removeSuffix(".class") }.distinct()
    }
}
