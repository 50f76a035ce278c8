/*
 * Tests app start-up and the main screen under Robolectric: the application's start work, the
 * splash screen's agreement flow and its two-second delay, tab switching on the main screen, the
 * back-press exit and the screens or dialog opened by intent extras. Each test builds its
 * activities through Robolectric, drives the main looper by hand and reads results from shadows,
 * toasts and stored preferences.
 */
package com.xt.powersave.quick.app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.xt.powersave.quick.AppTest
import com.xt.powersave.quick.R
import com.xt.powersave.quick.config.AgreementPrefs
import com.xt.powersave.quick.dialog.KSDHomeDialog
import com.xt.powersave.quick.ui.MainActivity
import com.xt.powersave.quick.ui.account.AccountFragment
import com.xt.powersave.quick.ui.calculator.JPHomeFragment
import com.xt.powersave.quick.ui.home.BatteryHomeFragment
import com.xt.powersave.quick.ui.netspeed.SJNetSpeedActivity
import com.xt.powersave.quick.ui.netspeed.SJNetSpeedFragment
import com.xt.powersave.quick.ui.phonecool.KSDPhoneCoolingActivity
import com.xt.powersave.quick.ui.phonecool.KSDPowerOptimizationActivity
import com.xt.powersave.quick.ui.splash.KSDAgreementDialog
import com.xt.powersave.quick.ui.splash.SplashActivityZs
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.vm.KSDMainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPendingIntent
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class StartTest : AppTest() {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun applicationStartsKoinRecordsChannelAndPostsNotification() {
        // Resolving the view model through Koin only works once the application has started Koin.
        assertNotNull(GlobalContext.get().get<KSDMainViewModel>())
        assertEquals("official", PreferenceUtil.getString("dst_chl"))
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Exactly one notification is posted, and each action's PendingIntent carries an "intent"
        // extra naming the screen it opens, in this order.
        val notification = shadowOf(manager).allNotifications.single()
        val extras = notification.actions.map {
            (shadowOf(it.actionIntent) as ShadowPendingIntent).savedIntent.getStringExtra("intent")
        }
        assertEquals(listOf("charge", "speed", "dcjw"), extras)
    }

    @Test
    fun splashAgreeStoresAgreementAndOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        // With no stored agreement, the splash screen shows the agreement dialog.
        val dialog = ShadowDialog.getLatestDialog() as KSDAgreementDialog
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(AgreementPrefs.agreementStatus)
        // Agreeing stores the choice at once, but main only starts after the splash delay has run.
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashDeclineClosesWithoutMain() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as KSDAgreementDialog).findViewById<TextView>(R.id.tv_cancel).performClick()
        // After declining, splash finishes, nothing is stored and main never starts, even after
        // three seconds.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        assertFalse(AgreementPrefs.agreementStatus)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun splashWithStoredAgreementGoesOnAfterTwoSeconds() {
        AgreementPrefs.agreementStatus = true
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        // 1900 ms is not enough; the next 100 ms bring the total to 2000 ms, when main is started.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachTabShowsItsFragmentAndMarksOnlyItsTab() {
        val main = launchMain()
        val tabs = listOf(R.id.ll_main_one, R.id.ll_main_two, R.id.ll_main_three, R.id.ll_main_four)
        // The home fragment is shown before any tab is clicked.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fl_container) is BatteryHomeFragment)
        val kinds = listOf(SJNetSpeedFragment::class.java, AccountFragment::class.java, JPHomeFragment::class.java, BatteryHomeFragment::class.java)
        // Tabs are clicked in the order 1, 2, 3, 0, and kinds[i] is the fragment expected after
        // the i-th click, ending back on the home fragment.
        for ((i, tab) in listOf(1, 2, 3, 0).withIndex()) {
            main.findViewById<LinearLayout>(tabs[tab]).performClick()
            ShadowLooper.idleMainLooper()
            // Only fragments in the tab container count; exactly one of them may be visible.
            val visible = main.supportFragmentManager.fragments.filter { it.isVisible && it.id == R.id.fl_container }
            assertEquals(listOf(kinds[i]), visible.map { it.javaClass })
            // Exactly the clicked tab is marked as selected.
            assertEquals(listOf(tab), tabs.indices.filter { main.findViewById<LinearLayout>(tabs[it]).isSelected })
        }
    }

    @Test
    fun recreatedMainHoldsOneFragmentPerTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Switches to the third tab before recreating, so fragments added by that switch are part
        // of the saved state.
        controller.get().findViewById<LinearLayout>(R.id.ll_main_three).performClick()
        controller.recreate()
        ShadowLooper.idleMainLooper()
        val tabs = controller.get().supportFragmentManager.fragments.filter { it.id == R.id.fl_container }
        // After recreation the container holds only the home fragment, with no second copy of any
        // tab's fragment.
        assertEquals(listOf(BatteryHomeFragment::class.java), tabs.map { it.javaClass })
        assertTrue(tabs.single().isVisible)
    }

    @Test
    fun startWithoutAProcessNameSkipsTheMainProcessWork() {
        // Stops Koin first, so GlobalContext shows afterwards whether onCreate started it again.
        stopKoin()
        ShadowApplication.setProcessName(null)
        (context as KSDMyApplication).onCreate()
        assertNull(GlobalContext.getOrNull())
        // Puts the package name back as the process name for the tests that follow.
        ShadowApplication.setProcessName(context.packageName)
    }

    @Test
    fun secondBackWithinTwoSecondsFinishes() {
        val main = launchMain()
        // The first back press only shows the toast; the second follows with no time passed and
        // finishes the screen.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun pushExtrasOpenTheirScreensAndIndexShowsHomeDialog() {
        val screens = mapOf(
            "charge" to KSDPowerOptimizationActivity::class.java,
            "speed" to SJNetSpeedActivity::class.java,
            "dcjw" to KSDPhoneCoolingActivity::class.java
        )
        for ((extra, screen) in screens) {
            val intent = Intent(context, MainActivity::class.java).putExtra("intent", extra)
            // Only create() runs, so each extra's screen is started while main is being created.
            val main = Robolectric.buildActivity(MainActivity::class.java, intent).create().get()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // Each index 1 to 3 shows the home dialog once main is fully set up; it is dismissed
        // before the next launch.
        for (index in 1..3) {
            val intent = Intent(context, MainActivity::class.java).putExtra("index", index)
            Robolectric.buildActivity(MainActivity::class.java, intent).setup()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog is KSDHomeDialog && dialog.isShowing)
            dialog.dismiss()
        }
    }
}
