/*
 * Covers the battery home screen and the tool screens it leads to. They are driven with synthetic
 * battery broadcasts, AppOps write-settings modes, Robolectric permission grants and advancing
 * looper time. Navigation is checked by reading started intents from the launching activity's
 * shadow. Where the next screen matters, it is built from that intent with open. Several steps
 * depend on state persisted through PreferenceUtil and the KSDAConfig singleton, such as the
 * cooling start time, added minutes, brightness level and refusal flag. The order of steps within
 * a test therefore matters.
 */
package com.xt.powersave.quick.home

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.BatteryManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.text.format.Formatter
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xt.powersave.quick.AppTest
import com.xt.powersave.quick.R
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.dialog.KSDCameraPermissionDialog
import com.xt.powersave.quick.dialog.KSDHomeDialog
import com.xt.powersave.quick.dialog.KSDLocationPermissionDialog
import com.xt.powersave.quick.dialog.KSDModeSwitchDialog
import com.xt.powersave.quick.dialog.KSDSettingPermissionDialog
import com.xt.powersave.quick.ui.MainActivity
import com.xt.powersave.quick.ui.home.BatteryHomeFragment
import com.xt.powersave.quick.ui.home.KSDBatteryLifeWarnActivity
import com.xt.powersave.quick.ui.home.KSDChargingHistoryActivity
import com.xt.powersave.quick.ui.home.KSDChargingPowerActivity
import com.xt.powersave.quick.ui.home.KSDDeepClearActivity
import com.xt.powersave.quick.ui.home.KSDHomeFragmentNew
import com.xt.powersave.quick.ui.home.KSDModeActivity
import com.xt.powersave.quick.ui.home.KSDModeCustomActivity
import com.xt.powersave.quick.ui.home.KSDOptFinishActivity
import com.xt.powersave.quick.ui.home.KSDPhoneDetailActivity
import com.xt.powersave.quick.ui.mine.KSDUsageDialogActivity
import com.xt.powersave.quick.ui.phonecool.KSDPhohoCpuAdapter
import com.xt.powersave.quick.ui.phonecool.KSDPhoneCoolingActivity
import com.xt.powersave.quick.ui.phonecool.KSDPhoneCoolingFragment
import com.xt.powersave.quick.ui.phonecool.KSDPowerOptimizationActivity
import com.xt.powersave.quick.ui.phonecool.KSDPowerOptimizationFinishActivity
import com.xt.powersave.quick.ui.splash.KSDPermissionDialog
import com.xt.powersave.quick.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

class HomeTest : AppTest() {

    /**
     * A getter, so every use reads the application Robolectric currently holds.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** The system's battery broadcast, as the battery view model receives it. */
    private fun battery(level: Int, plugged: Int = 0) {
        // Sent sticky, so receivers registered later still get the last value. With scale 100 the
        // level reads directly as a percent. Temperature 312 is tenths of a degree and voltage
        // 4200 is millivolts, which later assertions show as 31℃ and 4.2V.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
            .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_VOLTAGE, 4200))
        // Idling delivers the broadcast to registered receivers before the caller asserts.
        ShadowLooper.idleMainLooper()
    }

    /** MainActivity -> first tab -> page 0 of its pager. */
    private fun launchHome(): Pair<MainActivity, KSDHomeFragmentNew> {
        val main = launchMain()
        // single() fails unless exactly one BatteryHomeFragment and one KSDHomeFragmentNew exist.
        val pager = main.supportFragmentManager.fragments.filterIsInstance<BatteryHomeFragment>().single()
        return main to pager.childFragmentManager.fragments.filterIsInstance<KSDHomeFragmentNew>().single()
    }

    /**
     * Drains every pending started intent; generateSequence stops at the first null. Calling it
     * just to discard earlier launches leaves later checks seeing only new ones.
     */
    private fun started(activity: Activity) = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun batteryStatusShowsLevelEstimateAndOpensChargingOnce() {
        val (main, home) = launchHome()
        // Drops whatever MainActivity launched on start.
        started(main)
        battery(45)
        val view = home.requireView()
        assertEquals("45", view.text(R.id.tv_electricity_top))
        val icon = view.findViewById<ImageView>(R.id.iv_electricity).drawable
        assertEquals(R.mipmap.ic_battery_two, shadowOf(icon).createdFromResId)
        // 45% gives 450 minutes (7h30m), 10 minutes per percent.
        assertEquals("预计可用7小时30分钟", view.text(R.id.tv_time))
        // A level change while unplugged opens no screen.
        assertTrue(started(main).isEmpty())

        battery(40, BatteryManager.BATTERY_PLUGGED_AC)
        // On AC at 40%, 60 percent remain to charge: 60×10 = 600 minutes, shown as 10 hours 0
        // minutes.
        assertEquals("预计需要10小时0分钟充满", view.text(R.id.tv_time))
        battery(41, BatteryManager.BATTERY_PLUGGED_AC)
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        ShadowLooper.idleMainLooper()
        // Even after two plugged updates and a power-connected broadcast, the charging screen is
        // started exactly once.
        assertEquals(listOf(KSDChargingPowerActivity::class.java.name), started(main).map { it.component!!.className })
    }

    @Test
    fun homeEntriesOpenWarningCoolingHistoryAndDetail() {
        val (main, home) = launchHome()
        started(main)
        val entries = mapOf(
            R.id.iv_home_dcyj to KSDBatteryLifeWarnActivity::class.java,
            R.id.iv_home_wdgj to KSDPhoneCoolingActivity::class.java,
            R.id.ll_home_cdjl to KSDChargingHistoryActivity::class.java,
            R.id.ll_home_sjxx to KSDPhoneDetailActivity::class.java
        )
        // Each home entry is clicked in turn and must start its own screen.
        for ((id, screen) in entries) {
            home.requireView().findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        battery(30, BatteryManager.BATTERY_PLUGGED_USB)
        // Builds the charging screen from the intent started after plugging in over USB. At 30%,
        // 70 percent remain: 70×10 = 700 minutes, or 11h40m.
        open(KSDChargingPowerActivity::class.java, shadowOf(main).nextStartedActivity).let {
            assertEquals("预计需要11小时40分钟充满", it.text(R.id.tv_charge_time))
        }
        val list = open(KSDChargingHistoryActivity::class.java).findViewById<RecyclerView>(R.id.ry_history)
        // History holds a single record, at the plugged level 30.
        assertEquals(listOf(30), (list.adapter as KSDChargingHistoryActivity.HistoryAdapter).data.map { it.level })

        val warn = open(KSDBatteryLifeWarnActivity::class.java)
        // Health GOOD, 312 tenths of a degree and 4200 mV are expected to read as 良好, 31℃ and
        // 4.2V.
        assertEquals(listOf("良好", "31℃", "4.2V", "Li-ion"),
            listOf(R.id.tv_health, R.id.tv_temp, R.id.tv_voltage, R.id.tv_technology).map { warn.text(it) })
        assertEquals(Build.MODEL, open(KSDPhoneDetailActivity::class.java).text(R.id.tv_model))
    }

    @Test
    fun coolingScansStoresTimeThenPlaysShortPath() {
        val cooling = open(KSDPhoneCoolingActivity::class.java)
        // After 2 seconds the scan list has its 14 rows, and nothing has been launched yet.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val rows = cooling.findViewById<RecyclerView>(R.id.ry_phone_cpu).adapter as KSDPhohoCpuAdapter
        assertEquals(14, rows.itemCount)
        assertNull(shadowOf(cooling).nextStartedActivity)
        // After 16 seconds in total, every row is complete and the finish screen has been started.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS)
        assertTrue(rows.data.all { it.isComplate })
        // The cooling start time is stored and must fall within the last minute.
        assertTrue(System.currentTimeMillis() - PreferenceUtil.getLong("start_cooling_time") < 60_000)
        val finish = shadowOf(cooling).nextStartedActivity
        assertEquals(KSDOptFinishActivity::class.java.name, finish.component!!.className)
        // Type 1 marks the full cooling run.
        assertEquals(1, finish.getIntExtra("type", -1))

        val again = open(KSDPhoneCoolingActivity::class.java)
        // Reopened within the stored window, the screen shows the lav_cooling animation instead of
        // rescanning.
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.lav_cooling).visibility)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // This short path finishes after 3 seconds with type 0.
        assertEquals(0, shadowOf(again).nextStartedActivity.getIntExtra("type", -1))

        for ((link, screen) in mapOf(R.id.tv_history to KSDChargingHistoryActivity::class.java, R.id.tv_detail to KSDPhoneDetailActivity::class.java)) {
            // A fresh finish page is built for each link, because every click finishes the page.
            val page = open(KSDOptFinishActivity::class.java, finish)
            page.findViewById<View>(link).performClick()
            assertEquals(screen.name, shadowOf(page).nextStartedActivity.component!!.className)
            assertTrue(page.isFinishing)
        }
    }

    @Test
    fun powerOptimisationAddsTimeOnceThenGoesStraightToFinish() {
        launchHome()
        battery(45)
        val opt = open(KSDPowerOptimizationActivity::class.java)
        // At 45% the screen shows the 450-minute estimate in short form.
        assertEquals("7h30m", opt.text(R.id.tv_available_time))
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val first = shadowOf(opt).nextStartedActivity
        // The first run finishes with type 1.
        assertEquals(1, first.getIntExtra("type", -1))
        val finish = open(KSDPowerOptimizationFinishActivity::class.java, first)
        val added = PreferenceUtil.getInt("addtime")
        // Opening the finish screen stores a random bonus of 15 to 30 minutes under "addtime".
        assertTrue(added in 15..30)
        // The bonus is added to the 450 minutes. For example, 20 gives 470, shown as 7 hours 50
        // minutes.
        assertEquals("预计可用${(450 + added) / 60}小时${(450 + added) % 60}分钟", finish.text(R.id.tv_available_time))
        assertEquals("延长可用时间：${added}分钟", finish.text(R.id.tv_add_time))
        assertEquals(listOf("1", "优秀", "Li-ion", "31℃", "4.2V"),
            listOf(R.id.tv_day, R.id.tv_health, R.id.tv_technology, R.id.tv_temp, R.id.tv_voltage).map { finish.text(it) })
        // the temperature is kept as such, and leaves the available hours alone
        assertEquals(31f to 7.5, KSDAConfig.getInstance().temperature to KSDAConfig.getInstance().batteryValue)

        val again = open(KSDPowerOptimizationActivity::class.java)
        // A second run skips the scan and starts the finish screen at once with type 0.
        val second = shadowOf(again).nextStartedActivity
        assertEquals(0, second.getIntExtra("type", -1))
        // It also finishes itself.
        assertTrue(again.isFinishing)
        open(KSDPowerOptimizationFinishActivity::class.java, second)
        // The type-0 finish leaves the stored bonus unchanged.
        assertEquals(added, PreferenceUtil.getInt("addtime"))
    }

    /** The write-settings grant that Settings.System.canWrite reads. */
    private fun canWrite(allowed: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName,
        if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)

    @Test
    fun powerModesOpenFromHomeEntryNeedWriteSettingsRememberRefusalAndApply() {
        canWrite(false)
        val (main, home) = launchHome()
        started(main)
        // Without the write-settings grant, the mode entry first shows the permission dialog.
        home.requireView().findViewById<View>(R.id.ll_home_sdms).performClick()
        (ShadowDialog.getLatestDialog() as KSDSettingPermissionDialog).findViewById<View>(R.id.tv_sure).performClick()
        // Confirming sends the user to the system write-settings screen, for a result.
        val grant = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.intent.action)
        canWrite(true)
        // The grant is set before the result comes back, so the app's check on return succeeds and
        // the mode screen opens.
        shadowOf(main).receiveResult(grant.intent, Activity.RESULT_OK, null)
        val mode = open(KSDModeActivity::class.java, shadowOf(main).nextStartedActivity)
        // The title sits at the top padding of the top bar.
        assertEquals(mode.findViewById<View>(R.id.rl_top).paddingTop, mode.findViewById<View>(R.id.tv_title).top)
        canWrite(false)
        mode.findViewById<View>(R.id.ll_mode2).performClick()
        val ask = ShadowDialog.getLatestDialog() as KSDSettingPermissionDialog
        ask.findViewById<View>(R.id.tv_sure).performClick()
        // Inside the mode screen the same grant flow runs again, started from that screen.
        val settings = shadowOf(mode).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.action)
        canWrite(true)
        shadowOf(mode).receiveResult(settings.intent, Activity.RESULT_OK, null)
        (ShadowDialog.getLatestDialog() as KSDModeSwitchDialog).findViewById<View>(R.id.tv_sure).performClick()
        val resolver = mode.contentResolver
        // Mode 2 switches brightness to automatic and marks its icon.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertTrue(mode.findViewById<ImageView>(R.id.image_mode2).isSelected)

        mode.findViewById<View>(R.id.ll_mode4).performClick()
        (ShadowDialog.getLatestDialog() as KSDModeSwitchDialog).findViewById<View>(R.id.tv_sure).performClick()
        // Mode 4 sets manual brightness to 63.
        assertEquals(63, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))
        // Only mode 4 stays marked. Ids image_mode1 to image_mode4 are looked up by name.
        assertEquals(listOf(false, false, false, true), (1..4).map { mode.findViewById<ImageView>(
            mode.resources.getIdentifier("image_mode$it", "id", mode.packageName)).isSelected })

        mode.findViewById<View>(R.id.ll_mode1).performClick()
        // Mode 1 opens the custom screen for a result. That intent is reused both to reopen the
        // screen and to return the result.
        val custom = shadowOf(mode).nextStartedActivityForResult.intent
        val page = open(KSDModeCustomActivity::class.java, custom)
        page.findViewById<SeekBar>(R.id.seekbar).progress = 130
        // A slider value of 130 is stored as level 2 and written straight to system brightness.
        assertEquals(2, PreferenceUtil.getInt("light_level"))
        assertEquals(130, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))
        page.findViewById<SeekBar>(R.id.seekbar).progress = 200
        // reopened, the brightest manual level stays manual
        assertEquals(254, open(KSDModeCustomActivity::class.java, custom).findViewById<SeekBar>(R.id.seekbar).progress)
        assertEquals(3, PreferenceUtil.getInt("light_level"))
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
        page.findViewById<ImageButton>(R.id.iv_check_3).performClick()
        page.findViewById<ImageButton>(R.id.iv_check_5).performClick()
        // After both toggles, "synchro" is stored on and its button shows selected.
        assertTrue(PreferenceUtil.getBoolean("synchro") && page.findViewById<ImageButton>(R.id.iv_check_3).isSelected)
        // After both toggles, system auto-rotation is on.
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION))
        shadowOf(mode).receiveResult(custom, Activity.RESULT_OK, null)
        // Returning from the custom screen marks mode 1.
        assertTrue(mode.findViewById<ImageView>(R.id.image_mode1).isSelected)

        canWrite(false)
        mode.findViewById<View>(R.id.ll_mode3).performClick()
        val refuse = ShadowDialog.getLatestDialog() as KSDSettingPermissionDialog
        refuse.findViewById<View>(R.id.tv_cancel).performClick()
        // Cancelling the permission dialog stores the refusal.
        assertTrue(PreferenceUtil.getBoolean("isRefuse"))
        mode.findViewById<View>(R.id.ll_mode2).performClick()
        // Once refused, a later mode tap only toasts. The latest dialog is still the cancelled
        // one, so no new dialog was shown.
        assertEquals("请到设置-应用-权限管理中开启修改系统设置权限", ShadowToast.getTextOfLatestToast())
        assertEquals(refuse, ShadowDialog.getLatestDialog())
    }

    private fun homeDialog(index: Int): Pair<MainActivity, KSDHomeDialog> {
        // The "index" extra makes MainActivity show its home dialog for that option.
        val intent = Intent(app, MainActivity::class.java).putExtra("index", index)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Launch-time intents are drained before the submit click, so the caller sees only what
        // submitting starts.
        started(main)
        val dialog = ShadowDialog.getLatestDialog() as KSDHomeDialog
        dialog.findViewById<View>(R.id.tv_submit_te).performClick()
        return main to dialog
    }

    @Test
    fun homeDialogCleansWithStorageGrantAndOpensOptimisation() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With storage granted, option 1 opens the deep clean screen.
        assertEquals(KSDDeepClearActivity::class.java.name, shadowOf(homeDialog(1).first).nextStartedActivity.component!!.className)
        val junk = listOf(File(app.cacheDir, "img/a.tmp"), File(app.externalCacheDir, "b.tmp"))
        // 1500 bytes each, one of them in a nested folder, across internal and external cache.
        junk.forEach { it.parentFile!!.mkdirs(); it.writeBytes(ByteArray(1500)) }
        val dirs = listOf(app.cacheDir, app.externalCacheDir!!)
        // Measured before the clean screen opens, because opening it deletes the files.
        val size = dirs.sumOf { dir -> dir.walkTopDown().filter { it.isFile }.sumOf { it.length() } }
        val clear = open(KSDDeepClearActivity::class.java)
        // At least 3000 bytes were measured, and both cache folders are empty afterwards.
        assertTrue(size >= 3000 && dirs.all { it.list()!!.isEmpty() })
        // The screen shows the removed size in the platform's file-size format.
        assertEquals(Formatter.formatFileSize(clear, size), clear.text(R.id.tv_clear_size))

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = homeDialog(1).first
        val request = shadowOf(main).lastRequestedPermission
        // The request is answered with -1, the value of PERMISSION_DENIED.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertEquals("您还未授予存储权限，该功能无法使用", ShadowToast.getTextOfLatestToast())
        // Denial shows a toast and never opens the clean screen.
        assertTrue(started(main).none { it.component?.className == KSDDeepClearActivity::class.java.name })

        for (index in 2..3) {
            val (other, dialog) = homeDialog(index)
            assertEquals(KSDPowerOptimizationActivity::class.java.name, shadowOf(other).nextStartedActivity.component!!.className)
            // Options 2 and 3 open optimisation and dismiss the dialog.
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun orphanScreensOpenAndWork() {
        val usage = open(KSDUsageDialogActivity::class.java)
        assertTrue((usage.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).isRunning)
        // The temperature set on the config singleton before the fragment is added shows as "36".
        KSDAConfig.getInstance().setBatteryTem(36.0)
        val main = launchMain()
        val fragment = KSDPhoneCoolingFragment()
        // commitNow attaches the fragment synchronously, so its view exists before the assertions.
        main.supportFragmentManager.beginTransaction().add(R.id.fl_container, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        assertEquals("36", fragment.requireView().text(R.id.tv_temp_one))
        started(main)
        fragment.requireView().findViewById<View>(R.id.tv_to_cooling).performClick()
        assertEquals(KSDPhoneCoolingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        KSDPermissionDialog(main, "1").show()
        // Code "1" shows the storage permission name.
        assertEquals("存储权限", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_permission_name).text)
        var answers = ""
        // Confirming the location dialog calls the agree callback.
        KSDLocationPermissionDialog(main).apply {
            onClickListen = object : KSDLocationPermissionDialog.OnClickListen { override fun onClickAgree() { answers += "location" } }
            show()
        }.findViewById<View>(R.id.tv_sure).performClick()
        // Cancelling the camera dialog calls the refuse callback.
        KSDCameraPermissionDialog(main).apply {
            onClickListen = object : KSDCameraPermissionDialog.OnClickListen {
                override fun onClickAgree() { answers += "camera" }
                override fun onClickRefuse() { answers += "-refused" }
            }
            show()
        }.findViewById<View>(R.id.tv_cancel).performClick()
        // The callbacks ran in click order, giving "location" then "-refused".
        assertEquals("location-refused", answers)
    }
}
