/*
 * Robolectric tests of the settings page and the screens it reaches: agreement links, the web page
 * that shows them, update checks and their dialog, the check switch, feedback, and account
 * removal. Each test drives real activities and fragments against the server supplied by the base
 * class, whose answers come from files in its data directory. setUpdate overwrites the update row
 * in that directory, and the @After method copies the packaged update.txt back, so a changed row
 * never reaches the next test. Results that arrive off the main thread are awaited with waitFor,
 * which idles the main looper between polls. Robolectric only records activities the app starts,
 * so each test takes the next started intent from the application's shadow and builds that
 * activity itself; every read consumes one intent.
 */
package com.xt.powersave.quick.mine

import android.app.Application
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.xt.powersave.quick.AppTest
import com.xt.powersave.quick.R
import com.xt.powersave.quick.apistub.ApiServer
import com.xt.powersave.quick.config.AgreementPrefs
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.dialog.KSDDeleteUserDialog
import com.xt.powersave.quick.dialog.KSDNewVersionDialog
import com.xt.powersave.quick.dialog.KSDUnRegistAccountDialog
import com.xt.powersave.quick.model.KSDResultData
import com.xt.powersave.quick.model.KSDUpdateRequest
import com.xt.powersave.quick.repository.datasource.KSDRemoteDataSource
import com.xt.powersave.quick.ui.home.BatteryHomeFragment
import com.xt.powersave.quick.ui.home.KSDHomeFragmentNew
import com.xt.powersave.quick.ui.mine.KSDAboutUsActivity
import com.xt.powersave.quick.ui.mine.KSDFeedbackActivity
import com.xt.powersave.quick.ui.mine.KSDMeFragment
import com.xt.powersave.quick.ui.splash.SplashActivityZs
import com.xt.powersave.quick.ui.web.KSDH5Activity
import com.xt.powersave.quick.ui.web.WebHelper
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.vm.KSDMainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.concurrent.TimeUnit

class MineTest : AppTest() {
    /**
     * A getter rather than a stored value, so each read returns the application Robolectric set up
     * for the running test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Every expected link is this base plus a path, for example base + "pages/user.html".
     */
    private val base get() = server.baseUrl()

    @After
    fun restoreUpdateConfig() {
        // The resource is looked up next to the ApiServer class. REPLACE_EXISTING lets it
        // overwrite whatever row setUpdate left behind.
        ApiServer::class.java.getResourceAsStream("update.txt").use {
            Files.copy(it, server.dataDir().resolve("update.txt"), StandardCopyOption.REPLACE_EXISTING)
        }
    }

    /**
     * Replaces the whole file with one row, so only that row is served. In the rows the tests use,
     * such as "1|9.9.9|修复问题|{base}x|false", the tests expect the first field 1 to allow the dialog
     * and 0 to suppress it. They expect the version to show as "V9.9.9", the text in tv_content,
     * and {base}x to become base + "x". With the last field true, they expect the dialog to have
     * no close button and not to be cancelable.
     */
    private fun setUpdate(row: String) =
        Files.write(server.dataDir().resolve("update.txt"), "version_message_info|$row\n".toByteArray())

    /**
     * Polls for up to 10 s. Each round runs posted main-thread work and sleeps 10 ms so background
     * threads can progress. The condition is checked once more at the end, so a timeout fails the
     * test rather than returning quietly.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        assertTrue(cond())
    }


    /**
     * single() fails if the main activity holds no BatteryHomeFragment or more than one.
     */
    private fun battery(): BatteryHomeFragment =
        launchMain().supportFragmentManager.fragments.filterIsInstance<BatteryHomeFragment>().single()

    /**
     * The home page is a child of the battery fragment, not of the activity, so it is looked up in
     * the child fragment manager.
     */
    private fun home(battery: BatteryHomeFragment): KSDHomeFragmentNew =
        battery.childFragmentManager.fragments.filterIsInstance<KSDHomeFragmentNew>().single()

    /** Page 3 of the battery tab, after the battery page's own update check has answered. */
    private fun settings(): KSDMeFragment {
        val battery = battery()
        // Waiting here keeps that first answer, and anything it opens, from arriving in the middle
        // of a test's own checks on dialogs and toasts.
        waitFor { home(battery).mViewModel.updateData.value != null }
        // Index 2 of the pager.
        battery.requireView().findViewById<ViewPager>(R.id.vp_content).currentItem = 2
        // Idling lets the pager create the fragment for the selected page before it is looked up.
        ShadowLooper.idleMainLooper()
        return battery.childFragmentManager.fragments.filterIsInstance<KSDMeFragment>().single()
    }

    private fun openWeb(): WebView {
        // Consumes the next started intent; any intent for another activity fails the class-name
        // check.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(KSDH5Activity::class.java.name, intent.component?.className)
        // setup() runs the activity through create, start and resume, so the WebView has received
        // its first load by the time it is returned.
        return Robolectric.buildActivity(KSDH5Activity::class.java, intent).setup().get().findViewById(R.id.webView)
    }

    @Test
    fun splashStoresTheFourAgreementLinks() {
        // The splash screen is expected to fetch and store all four links.
        Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        // Only the last key is awaited; the other three are then expected to be present already.
        waitFor { PreferenceUtil.getString("detailed_list_agreement").isNotEmpty() }
        assertEquals(base + "pages/privacy.html", PreferenceUtil.getString("privacy_agreement"))
        assertEquals(base + "pages/user.html", PreferenceUtil.getString("user_agreement"))
        assertEquals(base + "pages/sdk-list.html", PreferenceUtil.getString("sdk_list_agreement"))
        assertEquals(base + "pages/detailed-list.html", PreferenceUtil.getString("detailed_list_agreement"))
    }

    @Test
    fun webPageLoadsStoredLinkFetchesWhenEmptyAndErrsOnUnknownKey() {
        // The #stored fragment marks the value as the stored one, so loading it proves no fetch
        // replaced it.
        PreferenceUtil.putString("user_agreement", base + "pages/user.html#stored")
        WebHelper.showWeb1(app, "user_agreement", "用户协议", 1)
        assertEquals(base + "pages/user.html#stored", shadowOf(openWeb()).lastLoadedUrl)

        // No SDK-list link is stored yet, so the page has to wait for a fetch before it loads
        // anything.
        WebHelper.showWeb1(app, "sdk_list_agreement", "第三方SDK列表", 1)
        val sdk = openWeb()
        waitFor { shadowOf(sdk).lastLoadedUrl == base + "pages/sdk-list.html" }
        // Only the SDK list was asked for, yet the privacy link is expected to be stored after
        // that fetch as well.
        assertEquals(base + "pages/privacy.html", PreferenceUtil.getString("privacy_agreement"))

        WebHelper.showWeb1(app, "no_such_agreement", "?")
        val unknown = openWeb()
        // A key the server does not know is expected to end in a load of this fixed error address.
        waitFor { shadowOf(unknown).lastLoadedUrl == "https://error/" }
    }

    @Test
    fun batteryPageShowsNewVersionDialogOnlyForNewerVersionWithStatus1() {
        val home = home(battery())
        val data = home.mViewModel.updateData
        // The first answer comes from the packaged update.txt, and it must not open the dialog.
        waitFor { data.value != null }
        assertFalse(ShadowDialog.getLatestDialog() is KSDNewVersionDialog)

        fun answer(row: String) {
            val before = data.value
            setUpdate(row)
            home.initData()
            // Compares by identity (!==), so a new result counts even if it equals the previous
            // one.
            waitFor { data.value !== before }
        }
        // A newer version with status 0 must still not open the dialog.
        answer("0|9.9.9|notes|{base}x|false")
        assertFalse(ShadowDialog.getLatestDialog() is KSDNewVersionDialog)
        answer("1|9.9.9|修复问题|{base}x|false")
        val dialog = ShadowDialog.getLatestDialog() as KSDNewVersionDialog
        assertTrue(dialog.isShowing)
        assertEquals("V9.9.9", dialog.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals("修复问题", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        dialog.findViewById<View>(R.id.tv_update).performClick()
        // The update tap starts an activity whose data is the row's address with {base} replaced,
        // here base + "x".
        assertEquals(base + "x", shadowOf(app).nextStartedActivity.dataString)
        // With the last field false, the dialog closes after the tap.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun nonOkCodeIsAnErrorAndPublishesNothing() {
        val request = KSDUpdateRequest().apply { configKey = "no_such_key" }
        // getUpdateStatu is a suspend function, so runBlocking is needed to call it from the test
        // thread.
        val result = runBlocking { KSDRemoteDataSource().getUpdateStatu(request) }
        assertTrue(result is KSDResultData.Error)
        // The view model is resolved from Koin's global container, the same place the app gets it.
        val vm = GlobalContext.get().get<KSDMainViewModel>()
        val job = vm.getMainUpdate(request)
        waitFor { job.isCompleted }
        // Completion with the value still null shows an error result leaves updateData unset.
        assertNull(vm.updateData.value)
    }

    @Test
    fun settingsShowsVersionAndStoresSwitch() {
        val view = settings().requireView()
        // Settings shows "V 1.0.0" with a space; the about page below expects "V1.0.0" without
        // one.
        assertEquals("V 1.0.0", view.findViewById<TextView>(R.id.tv_version).text.toString())
        val switch = view.findViewById<ImageButton>(R.id.iv_check)
        switch.performClick()
        // One tap must flip both the button's selected state and the stored checkStatus.
        assertTrue(switch.isSelected && KSDAConfig.getInstance().checkStatus)
        switch.performClick()
        assertFalse(switch.isSelected || KSDAConfig.getInstance().checkStatus)
    }

    @Test
    fun checkUpdateShowsMustUpdateDialogElseLatestToast() {
        val row = settings().requireView().findViewById<View>(R.id.rl_update1)
        fun tapExpectingLatest() {
            // Counting toasts before the tap means an earlier toast with the same text cannot
            // satisfy the wait.
            val shown = ShadowToast.shownToastCount()
            row.performClick()
            waitFor { ShadowToast.shownToastCount() > shown }
            assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        }
        tapExpectingLatest()
        // Status 0 gives the "latest" toast even though 9.9.9 is newer.
        setUpdate("0|9.9.9|notes|{base}x|true")
        tapExpectingLatest()

        setUpdate("1|9.9.9|notes|{base}x|true")
        row.performClick()
        waitFor { ShadowDialog.getLatestDialog() is KSDNewVersionDialog }
        val dialog = ShadowDialog.getLatestDialog()
        // With the last field true, the close icon is hidden and the dialog cannot be cancelled.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.iv_close).visibility)
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(R.id.tv_update).performClick()
        assertEquals(base + "x", shadowOf(app).nextStartedActivity.dataString)
        // A must-update dialog stays open after the update tap.
        assertTrue(dialog.isShowing)

        // Binding port 0 gets a free port; closing the socket leaves nothing listening there.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("ksd.api.base", "http://localhost:$closedPort/")
        // The check now fails to connect, and a failed request is expected to end in the same
        // "latest" toast.
        tapExpectingLatest()
    }

    @Test
    fun agreementRowsOpenTheirPagesAndAboutUsShowsVersion() {
        val view = settings().requireView()
        // Each row must start exactly one web page, because openWeb consumes one intent per row.
        mapOf(
            R.id.rl_invite1 to "user", R.id.rl_ys to "privacy",
            R.id.rl_sdk to "sdk-list", R.id.rl_detailed to "detailed-list"
        ).forEach { (id, page) ->
            view.findViewById<View>(id).performClick()
            val web = openWeb()
            waitFor { shadowOf(web).lastLoadedUrl == base + "pages/$page.html" }
        }
        view.findViewById<View>(R.id.rl_gywm).performClick()
        val about = Robolectric.buildActivity(KSDAboutUsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun feedbackRefusesEmptyTextAndServerStoresIt() {
        // The row starts the feedback screen; the test builds it from the recorded intent.
        settings().requireView().findViewById<View>(R.id.rl_yjfk).performClick()
        val screen = Robolectric.buildActivity(KSDFeedbackActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val submit = screen.findViewById<View>(R.id.tv_submit)
        submit.performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        // An empty submission only shows a toast and keeps the screen open.
        assertFalse(screen.isFinishing)

        // nanoTime makes the text unique, so the contains check on feedback.txt cannot match an
        // earlier entry.
        val text = "充电提醒很好用 " + System.nanoTime()
        screen.findViewById<EditText>(R.id.et_content).setText(text)
        submit.performClick()
        waitFor { screen.isFinishing }
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertTrue(String(Files.readAllBytes(server.dataDir().resolve("feedback.txt")), Charsets.UTF_8).contains(text))
    }

    private fun settingsWithConsent(): KSDMeFragment {
        val me = settings()
        // Both flags start true so the clearing after confirmation can be seen.
        KSDAConfig.getInstance().checkStatus = true
        AgreementPrefs.agreementStatus = true
        return me
    }

    private fun assertClearedAndExitedAfter3s(me: KSDMeFragment) {
        // 2900 ms is just short of 3 s, so nothing may be cleared yet. The next 100 ms brings the
        // clock to 3000 ms, when both flags must be false and the activity finishing.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertTrue(AgreementPrefs.agreementStatus)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertFalse(KSDAConfig.getInstance().checkStatus || AgreementPrefs.agreementStatus)
        assertTrue(me.requireActivity().isFinishing)
    }

    @Test
    fun unregisterAsksTwiceThenClearsAndExits() {
        val me = settingsWithConsent()
        me.requireView().findViewById<View>(R.id.rl_account_unregist).performClick()
        // The first confirmation opens a second, separate dialog instead of acting at once.
        val first = ShadowDialog.getLatestDialog() as KSDUnRegistAccountDialog
        first.findViewById<View>(R.id.tv_sure).performClick()
        val second = ShadowDialog.getLatestDialog() as KSDUnRegistAccountDialog
        assertNotSame(first, second)
        assertTrue(second.isShowing && !first.isShowing)
        second.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertClearedAndExitedAfter3s(me)
    }

    @Test
    fun withdrawConsentAsksOnceThenClearsAndExits() {
        val me = settingsWithConsent()
        me.requireView().findViewById<View>(R.id.rl_delete_user).performClick()
        (ShadowDialog.getLatestDialog() as KSDDeleteUserDialog).findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertClearedAndExitedAfter3s(me)
    }
}
