/*
 * Pages through months as a ViewPager, building each page's MonthView from a Sunday-first grid of
 * DateBeans and one shared AttrsBean. The setters must run before init, which turns the selected
 * day and the first month into positions and installs the adapter. A chosen day comes back through
 * setLastClickDay, and refreshDay redraws that day's page if the pager still holds it.
 */
package com.xt.powersave.quick.ui.diary.calcore.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.diary.calcore.bean.AttrsBean
import com.xt.powersave.quick.ui.diary.calcore.bean.DateBean
import com.xt.powersave.quick.ui.diary.calcore.listener.OnPagerChangeListener
import com.xt.powersave.quick.ui.diary.calcore.listener.OnSingleChooseListener
import com.xt.powersave.quick.ui.diary.calcore.utils.CalendarUtil
import java.util.Calendar

/**
 * A pager of MonthViews, one page per month from 1900-01 to 2100-12. Each page is tagged with its
 * position.
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * One instance is handed to every page the adapter builds, so a change such as singleDate is
     * seen by pages built later.
     */
    private val attrsBean = AttrsBean().apply {
        colorSolar = ContextCompat.getColor(context, R.color.color333333)
        colorLunar = ContextCompat.getColor(context, R.color.color_959595)
        colorChoose = ContextCompat.getColor(context, R.color.color_ffffff)
    }
    private var initDate = CalendarUtil.getCurrentDate()
    var singleChooseListener: OnSingleChooseListener? = null
        private set
    private var pagerChangeListener: OnPagerChangeListener? = null

    /** The selected day and the page of its month. */
    private var lastClickDay = 0
    private var selectedPosition = 0

    /** "y.m": the month shown first. */
    fun setInitDate(date: String): CalendarView {
        // Each dot-separated part must be an integer, or toInt throws; "2024.3" gives [2024, 3].
        initDate = date.split(".").map { it.toInt() }.toIntArray()
        return this
    }

    /** "y.m.d": the day selected first. */
    fun setSingleDate(date: String): CalendarView {
        attrsBean.singleDate = date.split(".").map { it.toInt() }.toIntArray()
        return this
    }

    fun init() {
        attrsBean.singleDate?.let {
            lastClickDay = it[2]
            selectedPosition = dateToPosition(it[0], it[1])
        }
        // The adapter is set before currentItem, because setting currentItem first would leave no
        // page to go to.
        adapter = MonthAdapter()
        currentItem = dateToPosition(initDate[0], initDate[1])
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // This fires only on page changes after init, not for the first page shown.
                pagerChangeListener?.onPagerChanged(position, CalendarUtil.positionToDate(position, START_YEAR, 1))
            }
        })
    }

    fun setOnSingleChooseListener(listener: OnSingleChooseListener) {
        singleChooseListener = listener
    }

    fun setOnPagerChangeListener(listener: OnPagerChangeListener) {
        pagerChangeListener = listener
    }

    /** Called on the shown page when a day is chosen; pages built later select that day. */
    fun setLastClickDay(day: Int) {
        lastClickDay = day
        selectedPosition = currentItem
        val date = CalendarUtil.positionToDate(currentItem, START_YEAR, 1)
        attrsBean.singleDate = intArrayOf(date[0], date[1], day)
    }

    fun lastMonth() {
        currentItem -= 1
    }

    fun nextMonth() {
        currentItem += 1
    }

    /** Updates the record mark of the selected day. */
    fun refreshDay() {
        // This finds the page only while the pager still holds it; otherwise nothing happens.
        findViewWithTag<MonthView>(selectedPosition)?.refresh(selectedPosition, lastClickDay, true)
    }

    /** Six rows of square cells, each a seventh of the width. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A width of 705 gives 705 / 7 * 6 = 600; the division comes first, so the height is six
        // whole cell heights.
        val height = MeasureSpec.getSize(widthMeasureSpec) / 7 * 6
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    /**
     * March 2024 is (2024 - 1900) * 12 + 2 = 1490, and positionToDate(1490, 1900, 1) turns it back
     * into [2024, 3].
     */
    private fun dateToPosition(year: Int, month: Int): Int = (year - START_YEAR) * 12 + month - 1

    /** The month's grid, Sunday first: 35 cells, or 42 when five weeks don't hold it. */
    private fun monthDates(year: Int, month: Int): List<DateBean> {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        // DAY_OF_WEEK is 1 for Sunday, so this counts the leading cells from the previous month; a
        // month starting on Saturday has 6.
        val before = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // This moves back to the first cell's day; each cell then steps one day, and the calendar
        // handles crossing month ends.
        calendar.add(Calendar.DAY_OF_MONTH, -before)
        // A 31-day month starting on Saturday needs 6 + 31 = 37 cells, so it gets 42; a 28-day
        // February starting on Sunday fits in 35.
        return List(if (before + days > 35) 42 else 35) { i ->
            val type = if (i < before) 0 else if (i < before + days) 1 else 2
            val solar = intArrayOf(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            DateBean(type, solar)
        }
    }

    private inner class MonthAdapter : PagerAdapter() {
        /**
         * (2100 - 1900 + 1) * 12 = 2412 pages.
         */
        override fun getCount(): Int = (END_YEAR - START_YEAR + 1) * 12

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val date = CalendarUtil.positionToDate(position, START_YEAR, 1)
            val dates = monthDates(date[0], date[1])
            val monthView = MonthView(context)
            // The tag lets refreshDay find this page by its position.
            monthView.tag = position
            monthView.setAttrsBean(attrsBean)
            monthView.setDateList(dates, dates.count { it.type == 1 })
            container.addView(monthView)
            return monthView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    companion object {
        private const val START_YEAR = 1900
        private const val END_YEAR = 2100
    }
}
