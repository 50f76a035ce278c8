package com.xt.powersave.quick

import com.xt.powersave.quick.apistub.ApiServer
import com.xt.powersave.quick.ui.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Base of the app's Robolectric tests: Robolectric creates KSDMyApplication from the manifest for
 * each test; the server stand-in runs once per JVM and the app's address setting points at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun pointAtServer() {
        System.setProperty("ksd.api.base", server.baseUrl())
    }

    @After
    fun stopApp() {
        // The application starts Koin in onCreate, and Robolectric makes a new application per test.
        stopKoin()
    }

    /** Opens the main screen the way the splash does, on its first tab. */
    fun launchMain(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    companion object {
        val server: ApiServer by lazy { ApiServer.start(0) }
    }
}
