/*
 * Tests the diary feature under Robolectric. Records are seeded through QstqDiaryUtils, then the
 * diary page in the battery tab's pager, the calendar screen and the write screen are driven by
 * clicks. Each screen change is followed by reading the next started intent off the launching
 * activity and building the target activity from that intent. The helpers idle the main looper
 * before reading lists or calendar cells, so that posted layout and binding have run.
 */
package com.xt.powersave.quick.diary

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.xt.powersave.quick.AppTest
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.MainActivity
import com.xt.powersave.quick.ui.diary.QstqDiaryCalendarActivityQstq
import com.xt.powersave.quick.ui.diary.QstqDiaryFragment
import com.xt.powersave.quick.ui.diary.QstqDiaryUtils
import com.xt.powersave.quick.ui.diary.QstqWriteDiaryActivity
import com.xt.powersave.quick.ui.diary.QstqWriteRecordBean
import com.xt.powersave.quick.ui.diary.calcore.view.CalendarView
import com.xt.powersave.quick.ui.diary.calcore.view.MonthView
import com.xt.powersave.quick.ui.home.BatteryHomeFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

class DiaryTest : AppTest() {

    /**
     * Captured once per test, so a run that crosses midnight could disagree with the app's own
     * clock.
     */
    private val now = Calendar.getInstance()
    /**
     * Today in the [year, month, day] shape that records store. Calendar.MONTH counts from 0,
     * hence +1: a 0 for January becomes 1.
     */
    private val today = intArrayOf(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))

    /**
     * Seeds a record with only a title and date set.
     */
    private fun record(title: String, time: IntArray) = QstqDiaryUtils.addDiary(QstqWriteRecordBean(time = time, title = title))

    /** The diary page as the battery tab's pager shows it. */
    private fun diaryPage(): Pair<MainActivity, View> {
        val main = launchMain()
        val home = main.supportFragmentManager.findFragmentById(R.id.fl_container) as BatteryHomeFragment
        // Page 1 of the battery tab's pager holds the diary fragment. Idling lets the pager create
        // it.
        home.requireView().findViewById<ViewPager>(R.id.vp_content).currentItem = 1
        ShadowLooper.idleMainLooper()
        // single() fails unless the pager holds exactly one diary fragment.
        return main to home.childFragmentManager.fragments.filterIsInstance<QstqDiaryFragment>().single().requireView()
    }

    private inline fun <reified T : Activity> opened(from: Activity): T {
        // nextStartedActivity consumes the intent, so each call sees the next launch in order.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        // The target is built from the started intent itself, so any extras the app put on it
        // reach the new activity.
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun openCalendar(): QstqDiaryCalendarActivityQstq {
        val (main, page) = diaryPage()
        page.findViewById<View>(R.id.iv_cal).performClick()
        return opened(main)
    }

    private fun row(list: RecyclerView, position: Int): View {
        ShadowLooper.idleMainLooper()
        // `!!` fails the test if the row at that position has not been laid out.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun titles(activity: Activity): List<String> {
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.rcv_diary)
        // Reads attached child views only, that is, the rows currently laid out on screen.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
    }

    /** The cell of a day on the calendar's shown month. */
    private fun cell(activity: Activity, day: Int): View {
        ShadowLooper.idleMainLooper()
        val calendar = activity.findViewById<CalendarView>(R.id.calendarView)
        // Month pages are tagged with their pager position, and day cells with their day number.
        return calendar.findViewWithTag<MonthView>(calendar.currentItem).findViewWithTag(day)
    }

    /**
     * The visibility of a cell's tv_is_j view, which the tests use as the has-record mark.
     */
    private fun mark(cell: View) = cell.findViewById<View>(R.id.tv_is_j).visibility

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun pickInDialog(position: Int) {
        // Picks a row in the most recent dialog. The weather and feel dialogs both use the
        // rcv_weather list id.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rcv_weather), position).performClick()
    }

    @Test
    fun diaryPageShowsTodayAndWritesUpToFiveRecordsADay() {
        // Four records today, so one more through the UI reaches the limit of five.
        repeat(4) { record("r$it", today) }
        val (main, page) = diaryPage()
        // DAY_OF_WEEK runs from Sunday=1, so index 0 is the Sunday label.
        val week = listOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")[now.get(Calendar.DAY_OF_WEEK) - 1]
        assertEquals(listOf("${today[1]}.${today[2]}/", week, "${today[0]}年${today[1]}月${today[2]}日"),
            listOf(R.id.tv_date, R.id.tv_week, R.id.tv_nyr).map { page.findViewById<TextView>(it).text.toString() })

        page.findViewById<View>(R.id.tv_write_rj).performClick()
        val write = opened<QstqWriteDiaryActivity>(main)
        write.findViewById<EditText>(R.id.et_title).setText("fifth")
        write.findViewById<View>(R.id.tv_save).performClick()
        // A record saved from the diary page is dated today.
        assertArrayEquals(today, QstqDiaryUtils.getDiaryList().single { it.title == "fifth" }.time)

        page.findViewById<View>(R.id.tv_write_rj).performClick()
        // A sixth write for the same day is refused with a toast.
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        // Nothing is launched on refusal.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun writtenRecordIsStoredListedAndMarkedAndSavingAgainUpdatesIt() {
        val calendar = openCalendar()
        // Today's cell has no mark before anything is written.
        assertEquals(View.INVISIBLE, mark(cell(calendar, today[2])))
        calendar.findViewById<View>(R.id.iv_add).performClick()
        val write = opened<QstqWriteDiaryActivity>(calendar)
        write.findViewById<EditText>(R.id.et_title).setText("rain")
        write.findViewById<EditText>(R.id.et_content).setText("walked")
        write.findViewById<View>(R.id.ll_weather).performClick()
        // Weather row 3 and feel row 0 are expected to save as 小雨 and 开心.
        pickInDialog(3)
        write.findViewById<View>(R.id.ll_feel).performClick()
        pickInDialog(0)
        // Background row 1 is expected to save icon_diary_bg_2.
        row(write.findViewById(R.id.rcv_bg), 1).performClick()
        write.findViewById<View>(R.id.tv_save).performClick()

        val saved = QstqDiaryUtils.getDiaryList().single()
        assertArrayEquals(today, saved.time)
        assertEquals(listOf("rain", "walked", "小雨", "开心", R.mipmap.icon_diary_bg_2),
            listOf(saved.title, saved.content, saved.qstqWeatherBean?.name, saved.qstqFeelBean?.name, saved.qstqImageBean?.iconId))
        // The calendar's list refreshes with the new record when control returns to it.
        assertEquals(listOf("rain"), titles(calendar))
        assertEquals(View.VISIBLE, mark(cell(calendar, today[2])))

        // Tapping a listed record reopens the write screen filled with its saved fields.
        row(calendar.findViewById(R.id.rcv_diary), 0).performClick()
        val again = opened<QstqWriteDiaryActivity>(calendar)
        assertEquals(listOf("rain", "walked", "小雨", "开心"),
            listOf(R.id.et_title, R.id.et_content, R.id.tv_weather_name, R.id.tv_feel_name).map { text(again, it) })
        again.findViewById<EditText>(R.id.et_content).setText("stayed in")
        again.findViewById<View>(R.id.tv_save).performClick()
        // Saving again updates the same id in place rather than adding a second record.
        assertEquals(listOf(saved.id to "stayed in"), QstqDiaryUtils.getDiaryList().map { it.id to it.content })
    }

    @Test
    fun calendarSelectsTodayListsTheChosenDayAndMovesByMonth() {
        // Calendar.add rolls the year back as well when the current month is January.
        val last = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        val lastMonth = intArrayOf(last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1)
        record("today", today)
        record("past", intArrayOf(lastMonth[0], lastMonth[1], 15))
        val calendar = openCalendar()

        assertEquals("${today[0]}年${today[1]}月", text(calendar, R.id.tv_solar))
        assertEquals(listOf("today"), titles(calendar))
        val todayCell = cell(calendar, today[2])
        // Today's day number is drawn in opaque white (0xffffffff as an Int is -1) as the selected
        // day.
        assertEquals(0xffffffff.toInt(), todayCell.findViewById<TextView>(R.id.solar_day).currentTextColor)
        assertEquals(View.VISIBLE, mark(todayCell))
        // Probes a different day: day 2 when today is the 1st, otherwise day 1.
        assertEquals(View.INVISIBLE, mark(cell(calendar, if (today[2] == 1) 2 else 1)))

        calendar.findViewById<View>(R.id.iv_left).performClick()
        assertEquals("${lastMonth[0]}年${lastMonth[1]}月", text(calendar, R.id.tv_solar))
        // Moving back a month marks the seeded day 15 there.
        assertEquals(View.VISIBLE, mark(cell(calendar, 15)))
        cell(calendar, 15).performClick()
        assertEquals(listOf("past"), titles(calendar))
        cell(calendar, 16).performClick()
        // A day with no records hides the list entirely.
        assertEquals(View.GONE, calendar.findViewById<View>(R.id.rcv_diary).visibility)

        calendar.findViewById<View>(R.id.iv_right).performClick()
        // Two steps forward from last month reach next month.
        calendar.findViewById<View>(R.id.iv_right).performClick()
        val next = Calendar.getInstance().apply { add(Calendar.MONTH, 1) }
        assertEquals("${next.get(Calendar.YEAR)}年${next.get(Calendar.MONTH) + 1}月", text(calendar, R.id.tv_solar))
        cell(calendar, 1).performClick()
        // A future day is refused with a toast, and the list stays hidden.
        assertEquals("大于当前时间不可点击", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, calendar.findViewById<View>(R.id.rcv_diary).visibility)
    }
}
