/*
 * Robolectric run of the launch path. It builds the splash activity, taps the agree button on the
 * dialog it shows, advances the main looper by two seconds, and opens the activity the splash
 * started. It then repeats the launch with the agreement already given. Progress is printed, and
 * only the check that the started activity is MainActivity is asserted.
 */
package com.xt.powersave.quick

import android.widget.LinearLayout
import android.widget.TextView
import com.xt.powersave.quick.ui.MainActivity
import com.xt.powersave.quick.ui.splash.SplashActivityZs
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The README's start command: starts the app from its launcher the way a user does and prints what it saw.
 * Run with: mvn -B -q test -Dtest=AppStart
 */
class AppStart : AppTest() {

    @Test
    fun start() {
        println("server stand-in at ${server.baseUrl()}")
        println("application: ${org.robolectric.RuntimeEnvironment.getApplication().javaClass.name}")
        var splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        // The latest dialog is the one the splash showed during setup. If no dialog was shown,
        // this is null and the click below throws.
        val dialog = ShadowDialog.getLatestDialog()
        println("splash shows the agreement dialog: ${dialog?.isShowing}")
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        println("tapped 同意")
        // Idling runs main-looper messages due within the next two seconds, which lets the
        // splash's delayed start reach nextStartedActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        openMain(shadowOf(splash).nextStartedActivity)

        splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        // Prints whether the latest dialog is a different object from the first run's.
        println("second run, agreement stored: dialog shown again: ${ShadowDialog.getLatestDialog() != dialog}")
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        openMain(shadowOf(splash).nextStartedActivity)
    }

    private fun openMain(intent: android.content.Intent?) {
        assertTrue(intent?.component?.className == MainActivity::class.java.name)
        // MainActivity is built with the splash's intent, so any extras it carries reach the main
        // screen.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        // By this point the looper has run the pending fragment transactions, so fl_container
        // holds the fragment actually on screen.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fl_container)
        println("after 2 s MainActivity opened; first tab selected: ${main.findViewById<LinearLayout>(R.id.ll_main_one).isSelected}, showing ${fragment?.javaClass?.simpleName}")
    }
}
