/*
 * Tests the calculator tab under Robolectric: basic and scientific evaluation, history kept in
 * JPBasicHistoryUtils and its popup, the Chinese money dialog, clipboard copy, style choice, key
 * sound and vibration, and the science guide. keys taps buttons found under a fragment's view,
 * with digit strings mapped through the digits table, and display reads the result field. Science
 * tests first run openScience, which switches pages and lays out the window before keys are found.
 */
package com.xt.powersave.quick.calculator

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.xt.powersave.quick.AppTest
import com.xt.powersave.quick.R
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.ui.MainActivity
import com.xt.powersave.quick.ui.calculator.JPBasicCalcFragment
import com.xt.powersave.quick.ui.calculator.JPBasicHistoryUtils
import com.xt.powersave.quick.ui.calculator.JPFirstKindFragment
import com.xt.powersave.quick.ui.calculator.JPScienceCalcFragment
import com.xt.powersave.quick.ui.calculator.JPSecondKindFragment
import com.xt.powersave.quick.ui.calculator.JPSoundVibrationTool
import com.xt.powersave.quick.ui.calculator.StyleUtils
import com.xt.powersave.quick.util.KeyValueStore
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

class CalculatorTest : AppTest() {

    /**
     * Indexed by digit value, so keys can map the character '7' to digits[7].
     */
    private val digits = intArrayOf(
        R.id.calc_btn_0, R.id.calc_btn_1, R.id.calc_btn_2, R.id.calc_btn_3, R.id.calc_btn_4,
        R.id.calc_btn_5, R.id.calc_btn_6, R.id.calc_btn_7, R.id.calc_btn_8, R.id.calc_btn_9
    )

    /** Main screen -> tab 4: the calculator home, which opens on the basic calculator. */
    private fun openCalculator(): MainActivity {
        val activity = launchMain()
        activity.findViewById<View>(R.id.ll_main_four).performClick()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun openScience(activity: MainActivity = openCalculator()): MainActivity {
        // tv_science switches the calculator home to the science fragment.
        activity.findViewById<View>(R.id.tv_science).performClick()
        ShadowLooper.idleMainLooper()
        // Gives the whole window a 480 by 1600 measure and layout pass, so views inside it are
        // measured and placed before they are looked up or clicked.
        layout(activity.window.decorView)
        return activity
    }

    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 1600)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Root view of the first fragment of type F among the activity's fragments.
     */
    private inline fun <reified F : Fragment> FragmentActivity.view(): View =
        supportFragmentManager.fragments.first { it is F }.requireView()

    /** Taps keys: digits and "." as text, every other key by id. */
    private fun View.keys(vararg keys: Any) {
        for (k in keys) {
            val id = when (k) {
                is Int -> k
                "." -> R.id.calc_btn_decimal
                else -> -1
            }
            // Any string other than "." is split into characters, each of which must be a digit.
            if (id == -1) (k as String).forEach { c -> findViewById<View>(digits[c - '0']).performClick() }
            else findViewById<View>(id).performClick()
        }
        // One idle after the whole sequence, not after each key.
        ShadowLooper.idleMainLooper()
    }

    private fun View.display() = findViewById<TextView>(R.id.et_ca_input).text.toString()

    @Test
    fun basicCalculatesWithPrecedenceBracketsAndPercentAndKeepsHistory() {
        val basic = openCalculator().view<JPBasicCalcFragment>()
        // 12+3×4 gives 24, so multiplication is done before addition.
        basic.keys("12", R.id.calc_btn_add, "3", R.id.calc_btn_mul, "4", R.id.calc_btn_equal)
        assertEquals("24", basic.display())
        assertEquals("12+3×4", basic.findViewById<TextView>(R.id.tv_ca_formula).text.toString())
        basic.keys(R.id.calc_btn_equal)
        // Reading history here checks that one entry exists after a repeated equals.
        val history = JPBasicHistoryUtils.historyList
        assertEquals(1, history.size)
        assertEquals("12+3×4", history[0].expression)
        assertEquals("24", history[0].result)

        // One bracket key: opens, then closes after an operand.
        basic.keys(R.id.calc_btn_brackets, "1", R.id.calc_btn_add, "2", R.id.calc_btn_brackets, R.id.calc_btn_mul, "4", R.id.calc_btn_equal)
        assertEquals("12", basic.display())
        // 50 % gives 0.5.
        basic.keys("50", R.id.calc_btn_percent, R.id.calc_btn_equal)
        assertEquals("0.5", basic.display())
        // Digits typed after a result start a new number; erase then removes the 3 of 123.
        basic.keys("123", R.id.calc_btn_erase)
        assertEquals("12", basic.display())
        basic.keys(R.id.calc_btn_clear)
        assertEquals("0", basic.display())
        assertEquals("", basic.findViewById<TextView>(R.id.tv_ca_formula).text.toString())
    }

    @Test
    fun scienceComputesFunctionsInTheChosenAngleMode() {
        val activity = openScience()
        val sci = activity.view<JPScienceCalcFragment>()
        // The science fragment holds its function keys on two child pages, so keys are tapped on
        // whichever page holds them.
        val pages = activity.supportFragmentManager.fragments.first { it is JPScienceCalcFragment }.childFragmentManager.fragments
        val first = pages.first { it is JPFirstKindFragment }.requireView()
        val second = pages.first { it is JPSecondKindFragment }.requireView()
        // The default mode is degrees: sin 30 gives 0.5.
        first.keys(R.id.calc_btn_sin); sci.keys("30", R.id.calc_btn_equal)
        assertEquals("0.5", sci.display())

        sci.keys(R.id.calc_btn_angle)
        assertEquals("弧度制", sci.findViewById<Button>(R.id.calc_btn_angle).text.toString())
        assertEquals("已切换到弧度制", ShadowToast.getTextOfLatestToast())
        // In radians, sin π ÷ 2 gives 1, so the division is part of the sine's argument.
        first.keys(R.id.calc_btn_sin, R.id.calc_btn_π); sci.keys(R.id.calc_btn_div, "2", R.id.calc_btn_equal)
        assertEquals("1", sci.display())

        sci.keys(R.id.calc_btn_lg, "100", R.id.calc_btn_equal)
        assertEquals("2", sci.display())
        second.keys(R.id.calc_btn_ln); sci.keys(R.id.calc_btn_e, R.id.calc_btn_equal)
        assertEquals("1", sci.display())
        // 5 followed by calc_btn_negate gives 120, the value of 5 factorial.
        sci.keys("5", R.id.calc_btn_negate, R.id.calc_btn_equal)
        assertEquals("120", sci.display())
        // 2 to the power 10 gives 1024; the cube-root key on 27 gives 3, and 10 mod 3 gives 1.
        sci.keys("2"); second.keys(R.id.calc_btn_power); sci.keys("10", R.id.calc_btn_equal)
        assertEquals("1024", sci.display())
        second.keys(R.id.calc_btn_prescribe_3); sci.keys("27", R.id.calc_btn_equal)
        assertEquals("3", sci.display())
        sci.keys("10"); second.keys(R.id.calc_btn_mod); sci.keys("3", R.id.calc_btn_equal)
        assertEquals("1", sci.display())
    }

    @Test
    fun sciencePagesComeBackWithTheirCalculatorWhenRestored() {
        // A plain host activity, so only the science fragment and its pages are rebuilt on
        // recreate.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, JPScienceCalcFragment()).commitNow()
        ShadowLooper.idleMainLooper()
        host.recreate()
        ShadowLooper.idleMainLooper()
        val sci = host.get().supportFragmentManager.fragments.filterIsInstance<JPScienceCalcFragment>().single()
        val first = sci.childFragmentManager.fragments.single { it is JPFirstKindFragment }
        // A key on the restored first page must still reach the restored science fragment, whose
        // display shows sin 30.
        first.requireView().keys(R.id.calc_btn_sin); sci.requireView().keys("30", R.id.calc_btn_equal)
        assertEquals("0.5", sci.requireView().display())
    }

    private fun capitalOf(basic: View, vararg keys: Any): String {
        // Clears before the keys, so each call converts only its own number.
        basic.keys(R.id.calc_btn_clear, *keys, R.id.calc_btn_capital)
        val dialog = ShadowDialog.getLatestDialog()
        val text = dialog.findViewById<TextView>(R.id.tv_result).text.toString()
        dialog.dismiss()
        return text
    }

    @Test
    fun capitalShowsChineseMoneyOrRefusesNonNumbers() {
        val basic = openCalculator().view<JPBasicCalcFragment>()
        assertEquals("壹仟贰佰叁拾肆元伍角", capitalOf(basic, "1234", ".", "5"))
        assertEquals("壹佰元整", capitalOf(basic, "100"))
        // A trailing decimal point without digits gives an amount without the 整 suffix.
        assertEquals("壹拾贰元", capitalOf(basic, "12", "."))
        // With no keys, the display 0 still converts.
        assertEquals("零元整", capitalOf(basic))
        val shown = ShadowDialog.getLatestDialog()
        // 1÷0 leaves a result that is not a number, so only a toast appears and no new dialog
        // opens, which the identity check below shows.
        basic.keys("1", R.id.calc_btn_div, "0", R.id.calc_btn_equal, R.id.calc_btn_capital)
        assertEquals("不是数字格式！", ShadowToast.getTextOfLatestToast())
        assertTrue(shown === ShadowDialog.getLatestDialog())
    }

    @Test
    fun copyPutsTheDisplayOnTheClipboard() {
        val basic = openCalculator().view<JPBasicCalcFragment>()
        basic.keys("42", R.id.calc_btn_copy)
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("42", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun historyPopupListsNewestFirstAndDeletesSelectedOrAll() {
        val activity = openCalculator()
        val basic = activity.view<JPBasicCalcFragment>()
        // Saves 1+1, 2+2 and 3+3 in that order.
        for (n in listOf("1", "2", "3")) basic.keys(n, R.id.calc_btn_add, n, R.id.calc_btn_equal)
        basic.keys(R.id.calc_btn_history)
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        layout(pop)
        val rows = pop.findViewById<RecyclerView>(R.id.rcv_history)
        // Three rows with the newest, 3+3, first.
        assertEquals(3, rows.childCount)
        val first = rows.getChildAt(0)
        assertEquals("3+3", first.findViewById<TextView>(R.id.tv_expression).text.toString())
        assertEquals("6", first.findViewById<TextView>(R.id.tv_result).text.toString())
        assertTrue(first.findViewById<TextView>(R.id.tv_time).text.isNotEmpty())

        // tv_edit turns the popup into selection mode, where the back button becomes the delete
        // button.
        pop.findViewById<View>(R.id.tv_edit).performClick()
        val back = pop.findViewById<TextView>(R.id.tv_back)
        assertEquals("删除", back.text.toString())
        first.findViewById<CheckBox>(R.id.cb_gouxuan_history).performClick()
        back.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // History keeps oldest first, so after the newest is removed 1+1 and 2+2 remain.
        assertEquals(listOf("1+1", "2+2"), JPBasicHistoryUtils.historyList.map { it.expression })

        pop.findViewById<View>(R.id.cb_all).performClick()
        back.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(JPBasicHistoryUtils.historyList.isEmpty())
        // Deleting everything also clears the stored history string.
        assertEquals("", PreferenceUtil.getString("basic_history_manager"))
    }

    @Test
    fun choosingAStyleStoresItAndRestartsTheMainScreenInIt() {
        val activity = openCalculator()
        activity.view<JPBasicCalcFragment>().keys(R.id.rl_change_style)
        val dialog = ShadowDialog.getLatestDialog()
        layout(dialog.window!!.decorView)
        // The sixth row chooses style 5; choosing it stores the style, finishes main and starts it
        // again.
        dialog.findViewById<RecyclerView>(R.id.rcv_style).getChildAt(5).performClick()
        assertEquals(5, KSDAConfig.getInstance().mainStyle)
        assertTrue(activity.isFinishing)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val restarted: Activity = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The restarted screen takes its text color from the color resource of style 5.
        assertEquals(restarted.getColor(R.color.calc_style_5), StyleUtils.getTextColor(restarted))
    }

    @Test
    fun keysPlayTheirSoundAndVibrateOnlyWhenSwitchedOn() {
        // Releases the tool's state first, so it is rebuilt with the preferences set below.
        JPSoundVibrationTool.destory()
        PreferenceUtil.put("voice", true)
        PreferenceUtil.put("vibration", true)
        val basic = openCalculator().view<JPBasicCalcFragment>()
        val pool = shadowOf(JPSoundVibrationTool::class.java.getDeclaredField("mSoundPool")
            .apply { isAccessible = true }.get(JPSoundVibrationTool) as android.media.SoundPool)
        val vibrator = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        basic.keys("1", R.id.calc_btn_add)
        assertTrue(pool.wasResourcePlayed(R.raw.one))
        assertTrue(pool.wasResourcePlayed(R.raw.plus))
        // Each key press sets this vibration pattern.
        assertEquals(listOf(0L, 0L, 0L, 100L), vibrator.pattern.toList())

        PreferenceUtil.put("voice", false)
        PreferenceUtil.put("vibration", false)
        pool.clearPlayed()
        // Clears what was recorded so the second press is checked on its own.
        org.robolectric.shadows.ShadowVibrator.reset()
        basic.keys("2")
        assertFalse(pool.wasResourcePlayed(R.raw.two))
        assertNull(vibrator.pattern)
    }

    private fun guideNext(activity: Activity): View? =
        (activity.window.decorView as ViewGroup).findViewById(R.id.tv_next)

    @Test
    fun scienceGuideShowsOnFirstOpenOnly() {
        val activity = openScience()
        guideNext(activity)!!.performClick()
        guideNext(activity)!!.performClick()
        assertNull(guideNext(activity))
        assertTrue(KeyValueStore.getInstance().getBoolean("isGuideFirst", false))
        // A fresh launch that opens science again shows no guide.
        assertNull(guideNext(openScience()))
    }
}
