/*
 * Robolectric tests of the network speed feature: the speed-test tab, its history list, the screen
 * a "speed" push opens, and the bandwidth shown on the result page. The speed engine runs on its
 * own threads, so waitFor sleeps and advances the main looper's clock together until a condition
 * holds. started() drains the activity's recorded intents until it finds one for the wanted class.
 * setNetwork switches the shadow ConnectivityManager between an active Wi-Fi network and none.
 * History is read and written through SJNetSpeedHistoryUtils, and the last speed through
 * KSDAConfig.
 */
package com.xt.powersave.quick.netspeed

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.xt.powersave.quick.AppTest
import com.xt.powersave.quick.R
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.dialog.SJDeleteNetSpeedDialog
import com.xt.powersave.quick.speed.SJSizeUtils
import com.xt.powersave.quick.speed.viewmodel.SJSpeedViewModel
import com.xt.powersave.quick.ui.MainActivity
import com.xt.powersave.quick.ui.netspeed.SJFinishActivity
import com.xt.powersave.quick.ui.netspeed.SJNetSpeedActivity
import com.xt.powersave.quick.ui.netspeed.SJNetSpeedBean
import com.xt.powersave.quick.ui.netspeed.SJNetSpeedFragment
import com.xt.powersave.quick.ui.netspeed.SJNetSpeedHistoryActivity
import com.xt.powersave.quick.ui.netspeed.SJNetSpeedHistoryUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class NetSpeedTest : AppTest() {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** Lets the engine's threads work while the main looper and its clock move on, until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // Allows 30 s in total. The check sits inside the loop, so a timeout fails there with
        // "timed out".
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
            // Advancing the clock by 50 ms also runs delayed main-thread posts, not only work that
            // is already due.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
    }

    private fun setNetwork(up: Boolean) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network is the offline case; otherwise a connected Wi-Fi network is
        // reported.
        shadowOf(manager).setActiveNetworkInfo(if (!up) null else ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    }

    private fun openTab2(): Pair<MainActivity, SJNetSpeedFragment> {
        val main = launchMain()
        // Tapping the second bottom tab attaches SJNetSpeedFragment; idling lets that transaction
        // finish.
        main.findViewById<View>(R.id.ll_main_two).performClick()
        ShadowLooper.idleMainLooper()
        return main to main.supportFragmentManager.fragments.filterIsInstance<SJNetSpeedFragment>().single()
    }

    private fun started(activity: android.app.Activity, kind: Class<*>): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == kind.name }

    @Test
    fun tab2StartRunsTestAgainstServerSavesHistoryAndOpensResult() {
        val (main, fragment) = openTab2()
        val start = fragment.requireView().findViewById<TextView>(R.id.tv_start)
        val wifi = fragment.requireView().findViewById<View>(R.id.tv_wifi_name)
        // The Wi-Fi name row must line up with the history icon at the top.
        assertEquals(fragment.requireView().findViewById<View>(R.id.iv_history).top, wifi.top)
        setNetwork(false)
        start.performClick()
        assertEquals("当前无网络，请连接网络", ShadowToast.getTextOfLatestToast())
        // Offline, the tap only shows a toast and the button keeps its idle text.
        assertEquals("开始测速", start.text.toString())

        setNetwork(true)
        start.performClick()
        assertEquals("测速中...", start.text.toString())
        val steps = mutableListOf<Pair<Int, Int>>()
        // Every posted value is recorded as a (step, maxSpeed) pair for the checks below.
        ViewModelProviders.of(fragment).get(SJSpeedViewModel::class.java).speedLiveData
            .observeForever { steps.add(it.step to it.maxSpeed) }
        // If this second tap started another run, step 2 would be seen twice and the count check
        // would fail.
        start.performClick() // while running: ignored

        var result: Intent? = null
        waitFor { result = started(main, SJFinishActivity::class.java); result != null }
        assertEquals(1, steps.count { it.first == 2 })
        // Step 3 is expected exactly once, and its value is the delay.
        val delay = steps.single { it.first == 3 }.second
        // Step 5 values are the live speeds; the last one is what history stores.
        val live = steps.filter { it.first == 5 }.map { it.second }
        assertTrue(delay > 0 && live.last() > 0 && steps.last().let { it.first == 6 && it.second > 0 })
        assertTrue(ShadowToast.showedToast("测速完成"))
        assertEquals("开始测速", start.text.toString())
        val saved = SJNetSpeedHistoryUtils.getHistoryList().single()
        assertEquals(KSDAConfig.getInstance().wifiName, saved.wifiName)
        assertEquals(delay.toString(), saved.nds)
        // The stored download speed is the last live value divided by 1024, formatted by
        // SJSizeUtils; a live value of 2048 is stored as formatDouble(2.0).
        assertEquals(SJSizeUtils.formatDouble(live.last() / 1024.0), saved.downSpeed)
        // The expected pattern is a date and time to the minute, as in "2024-01-31 09:05".
        assertTrue(saved.createTime.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))

        assertEquals(6, result!!.getIntExtra("from_statu", 0))
        val page = Robolectric.buildActivity(SJFinishActivity::class.java, result).setup().get()
        // The page parses the stored text as a Float, so a stored "2.50" would show as "2.5MB/S".
        assertEquals(saved.downSpeed.toFloat().toString() + "MB/S", page.findViewById<TextView>(R.id.tv_finish_context).text.toString())
        assertTrue(page.findViewById<TextView>(R.id.tv_style_ok).text.matches(Regex("相当于\\d+MB带宽")))
    }

    @Test
    fun historyListsNewestFirstAndDeleteClearsToEmptyView() {
        // Entries are added oldest first: "first", then "second".
        listOf("first", "second").forEach { SJNetSpeedHistoryUtils.addNetSpeed(SJNetSpeedBean().apply { createTime = it }) }
        val (main, fragment) = openTab2()
        fragment.requireView().findViewById<View>(R.id.iv_history).performClick()
        val history = Robolectric.buildActivity(SJNetSpeedHistoryActivity::class.java,
            started(main, SJNetSpeedHistoryActivity::class.java)).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recycler_view)
        // Reads the laid-out rows in display order, so the newest entry must be on top.
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_createTime).text.toString() }
        assertEquals(listOf("second", "first"), rows)

        val delete = history.findViewById<View>(R.id.iv_delete)
        delete.performClick()
        val dialog = ShadowDialog.getLatestDialog() as SJDeleteNetSpeedDialog
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertTrue(SJNetSpeedHistoryUtils.getHistoryList().isEmpty())
        assertEquals(View.GONE, delete.visibility)
        // After clearing, the list holds one row whose first child is a TextView with the
        // empty-list text.
        assertEquals("暂无测速记录", ((list.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString())
        assertEquals(1, list.childCount)
    }

    @Test
    fun speedPushRunsScreenTestThenGoesStraightToResultWithinFiveMinutes() {
        // The "intent" extra set to "speed" makes MainActivity start SJNetSpeedActivity instead of
        // staying on its tabs.
        val push = Intent(context, MainActivity::class.java).putExtra("intent", "speed")
        val main = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
        val intent = started(main, SJNetSpeedActivity::class.java)
        val screen = Robolectric.buildActivity(SJNetSpeedActivity::class.java, intent).setup().get()
        // The screen runs its own test and finishes itself when done.
        waitFor { screen.isFinishing }
        assertEquals(6, started(screen, SJFinishActivity::class.java)!!.getIntExtra("from_statu", 0))
        assertTrue(screen.findViewById<TextView>(R.id.tv_nds).text.toString().toInt() > 0)
        val speed = screen.findViewById<TextView>(R.id.tv_speed).text.toString().toFloat()
        assertTrue(speed > 0)
        // The measured speed is kept in KSDAConfig for the result page.
        assertEquals(speed, KSDAConfig.getInstance().speed)

        // a restart: the process makes its config anew
        KSDAConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val again = Robolectric.buildActivity(SJNetSpeedActivity::class.java, intent).setup().get()
        // With a stored speed, the relaunched screen finishes during setup and goes straight to
        // the result, without a new measurement.
        assertTrue(again.isFinishing)
        val result = started(again, SJFinishActivity::class.java)!!
        assertEquals(6, result.getIntExtra("from_statu", 0))
        val page = Robolectric.buildActivity(SJFinishActivity::class.java, result).setup().get()
        assertEquals("${speed}MB/S", page.findViewById<TextView>(R.id.tv_finish_context).text.toString())
        // the title bar's children sit below the status bar padding, not centred across it
        val bar = page.findViewById<View>(R.id.rl_com_title)
        // Both the back icon and the title start exactly at the bar's top padding.
        assertEquals(listOf(bar.paddingTop, bar.paddingTop), listOf(R.id.iv_com_back, R.id.tv_common_title).map { page.findViewById<View>(it).top })
    }

    @Test
    fun historyKeepsTheNewestTwenty() {
        (1..21).forEach { SJNetSpeedHistoryUtils.addNetSpeed(SJNetSpeedBean().apply { createTime = "$it" }) }
        // Adding 21 entries keeps 20, newest first: "21" down to "2", with "1" dropped.
        assertEquals((21 downTo 2).map { "$it" }, SJNetSpeedHistoryUtils.getHistoryList().map { it.createTime })
    }

    @Test
    fun resultPageBandwidthBands() {
        // Expected band for each speed. Speeds 0, 10 and 150 are all expected to give 0, even
        // though 5 gives 50 and 12.5 gives 100.
        val bands = mapOf(5f to 50, 12.5f to 100, 30f to 200, 60f to 500, 120f to 1000, 0f to 0, 10f to 0, 150f to 0)
        for ((speed, band) in bands) {
            KSDAConfig.getInstance().speed = speed
            val intent = Intent(context, SJFinishActivity::class.java).putExtra("from_statu", 6)
            val page = Robolectric.buildActivity(SJFinishActivity::class.java, intent).setup().get()
            // Float.toString formats the text, so 5f shows as "5.0MB/S" and 12.5f as "12.5MB/S".
            assertEquals("${speed}MB/S", page.findViewById<TextView>(R.id.tv_finish_context).text.toString())
            assertEquals("相当于${band}MB带宽", page.findViewById<TextView>(R.id.tv_style_ok).text.toString())
        }
    }
}
