package com.evlerex.mobile.common.base

import testsupport.App

/**
 * The app's Application in every test: Robolectric uses Test<name> beside the manifest's application when the
 * class path holds one. As a test ends (Robolectric ends the application before it resets the environment),
 * it waits for the answers the app still awaits, so they are handled in the test that asked for them.
 */
class TestBaseApplication : BaseApplication() {
    override fun onTerminate() {
        App.settle()
        super.onTerminate()
    }
}
