/*
 * Draws one month of a calendar as a grid of day cells, 7 columns wide, and handles taps on them.
 * setDateList rebuilds the children from a list of DateBean. Days of type 0 or 2 become empty
 * placeholder Views. Every other day becomes an inflated cell that shows the day number, plus a
 * marker when the diary list holds an entry with exactly that date. setAttrsBean must run before
 * setDateList, because building cells and handling taps both dereference the attributes with !!.
 * Taps go to the parent CalendarView, and refresh later updates the marker of the selected cell.
 */
package com.xt.powersave.quick.ui.diary.calcore.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.xt.powersave.quick.R
import com.xt.powersave.quick.app.KSDMyApplication
import com.xt.powersave.quick.ui.diary.QstqDiaryUtils
import com.xt.powersave.quick.ui.diary.calcore.bean.AttrsBean
import com.xt.powersave.quick.ui.diary.calcore.bean.DateBean
import com.xt.powersave.quick.ui.diary.calcore.utils.CalendarUtil
import com.xt.powersave.quick.ui.calculator.DateUtils
import java.util.Arrays

class MonthView @JvmOverloads constructor(private val mContext: Context, attributeSet: AttributeSet? = null) :
    ViewGroup(mContext, attributeSet, 0) {

    /**
     * Display and selection settings; null until setAttrsBean is called, and every use forces it
     * non-null.
     */
    private var mAttrsBean: AttrsBean? = null
    private val chooseDays: MutableSet<Int> = HashSet()// 存储日期的集合
    /**
     * Together with nextMonthDays, marks where the current-month cells start and end among the
     * children, which findDestView relies on.
     */
    private var lastMonthDays = 0 // 上个月的天数
    private var nextMonthDays = 0 // 下个月的天数
    private var currentMonthDays = 0 // 当前月的天数
    /**
     * The cell highlighted in single-choose mode; its highlight is cleared when another cell is
     * tapped.
     */
    private var lastClickedView: View? = null // 上一个被点击的view

    /**
     * Diary marker of the selected cell, the only marker refresh touches.
     */
    private var tvRj: TextView? = null

    init {
        setBackgroundColor(Color.WHITE)
    }

    /**
     * 设置数据
     *
     * @param dates            需要展示的集合
     * @param currentMonthDays 当月的天数
     */
    fun setDateList(dates: List<DateBean>, currentMonthDays: Int) {
        // 删除view
        if (childCount > 0)
            // Children are rebuilt from scratch, so child index i always matches index i of dates,
            // which onLayout uses to place each cell.
            removeAllViews()
        lastMonthDays = 0 // 上月天数和
        nextMonthDays = 0 // 下月天数和
        chooseDays.clear()
        this.currentMonthDays = currentMonthDays
        // Set to 1 once a cell matching singleDate is highlighted, so no later cell is picked as
        // the initial selection.
        val isInit = intArrayOf(0)
        for (i in dates.indices) {
            val dateBean = dates[i]
            // Leading placeholders push day 1 into its column; for example, two type-0 beans put
            // day 1 at index 2, the third column.
            if (dateBean.type == 0) { // 上月
                lastMonthDays++
                // 占位view
                addView(View(mContext), i)
            } else if (dateBean.type == 2) { // 下月
                nextMonthDays++
                val view = View(mContext)
                // 占位view
                addView(view, i)
            } else {
                val dayContainerView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_month_layout_diary, null)
                // 阳历
                val tvSolarDay = dayContainerView.findViewById<TextView>(R.id.solar_day)
                // solar holds year, month and day in that order, so index 2 is the number shown.
                tvSolarDay.text = dateBean.solar[2].toString()
                val tv_is_j = dayContainerView.findViewById<TextView>(R.id.tv_is_j)

                // Scans the whole diary list for each cell; a record matches only when its time
                // array equals solar element by element.
                var list = QstqDiaryUtils.getDiaryList()
                var listDia = list.filter { item ->
                    Arrays.equals(item.time, dateBean.solar)
                }
                if (!listDia.isNullOrEmpty()) {
                    tv_is_j.visibility = View.VISIBLE
                }

                if (dateBean.type == 1) { // 本月
                    // 设置tag: 记录天数
                    dayContainerView.tag = dateBean.solar[2]
                    // Days before disableStartDate are drawn in the lunar color, tagged -1 and
                    // added without a click listener, so they never react to taps.
                    if (mAttrsBean!!.disableStartDate != null && CalendarUtil.dateToMillis(
                            mAttrsBean!!.disableStartDate
                        ) > CalendarUtil.dateToMillis(dateBean.solar)
                    ) { // 点击不能
                        tvSolarDay.setTextColor(mAttrsBean!!.colorLunar)
                        // 设置tag: -1, 无法选择
                        dayContainerView.tag = -1
                        addView(dayContainerView, i)
                        continue
                    }
                    // Same for days after disableEndDate; both bounds are compared as
                    // milliseconds.
                    if (mAttrsBean!!.disableEndDate != null && CalendarUtil.dateToMillis(
                            mAttrsBean!!.disableEndDate
                        ) < CalendarUtil.dateToMillis(dateBean.solar)
                    ) {
                        tvSolarDay.setTextColor(mAttrsBean!!.colorLunar)
                        // 设置tag: -1, 无法选择
                        dayContainerView.tag = -1
                        addView(dayContainerView, i)
                        continue
                    }
                }

                // 初始化单选
                if (mAttrsBean!!.chooseType == 0 && mAttrsBean!!.singleDate != null && isInit[0] == 0) {
                    if (dateBean.type == 1 && mAttrsBean!!.singleDate[0] == dateBean.solar[0]
                        && mAttrsBean!!.singleDate[1] == dateBean.solar[1] && mAttrsBean!!.singleDate[2] == dateBean.solar[2]) {
                        lastClickedView = dayContainerView
                        tvRj = lastClickedView?.findViewById(R.id.tv_is_j)
                        // 选中该条目
                        setDayColor(
                            dayContainerView, COLOR_SET, mAttrsBean!!.singleDate[0],
                            mAttrsBean!!.singleDate[1], mAttrsBean!!.singleDate[2]
                        )
                        isInit[0] = 1
                    }
                }

                dayContainerView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val day = dateBean.solar[2]
                        // The parent must be a CalendarView, or this cast throws.
                        val calendarView = this@MonthView.parent as CalendarView
                        val singleChooseListener = calendarView.singleChooseListener
                        if (dateBean.type == 1) {
                            var time = DateUtils.getTime(dateBean.solar[0], dateBean.solar[1], dateBean.solar[2])
                            // Dates later than now are rejected with a toast, so a future day is
                            // never selected.
                            if(time.time > DateUtils.getCurrentTime().time) {
                                Toast.makeText(KSDMyApplication.CONTEXT, "大于当前时间不可点击", Toast.LENGTH_SHORT).show()
                                return
                            }
                            if (mAttrsBean!!.chooseType == 0) { // 本月、单选
                                calendarView.setLastClickDay(day)// 记录最后一次点击的天数
                                // 重置上一个被点击的view
                                if (lastClickedView != null)
                                    // Clears the previous highlight before the tapped cell is
                                    // highlighted, keeping at most one selected cell in this view.
                                    setDayColor(
                                        lastClickedView!!, COLOR_RESET, dateBean.solar[0],
                                        dateBean.solar[1], dateBean.solar[2]
                                    )
                                // 选中该条目
                                setDayColor(
                                    v, COLOR_SET, dateBean.solar[0], dateBean.solar[1],
                                    dateBean.solar[2]
                                )
                                lastClickedView = v
                                tvRj = lastClickedView?.findViewById(R.id.tv_is_j)
                                // 单选监听
                                singleChooseListener?.onSingleChoose(v, dateBean)
                            }
                        } else if (dateBean.type == 0) { // 上月
                            if (mAttrsBean!!.isSwitchChoose)
                                calendarView.setLastClickDay(day)// 记录最后一次点击的天数

                            // 点击之后，跳转到上一月的fragment
                            calendarView.lastMonth()

                            // 单选监听
                            singleChooseListener?.onSingleChoose(v, dateBean)
                        } else if (dateBean.type == 2) { // 下月
                            if (mAttrsBean!!.isSwitchChoose)
                                calendarView.setLastClickDay(day)// 记录最后一次点击的天数

                            // 跳转到下一个月的fragment
                            calendarView.nextMonth()

                            // 单选监听
                            singleChooseListener?.onSingleChoose(v, dateBean)
                        }
                    }
                })
                addView(dayContainerView, i)
            }
        }
        // Forces a new measure and layout pass for the rebuilt children.
        requestLayout() // 重新测量
    }

    /**
     * 设置农历文字颜色
     *
     * @param tvLunarDay 农历显示控件
     * @param text       要显示的字符串
     */
    private fun setLunarText(text: String, tvLunarDay: TextView, index: Int, color: Int, tag: String) {
        tvLunarDay.text = text
        tvLunarDay.setTextColor(color)
        tvLunarDay.tag = tag
    }

    /**
     * 设置天数
     *
     * @param dayView 天数视图
     */
    private fun setDayColor(dayView: View, type: Int, year: Int, month: Int, day: Int) {
        // 阳历
        val tvSolarDay = dayView.findViewById<TextView>(R.id.solar_day)
        // COLOR_RESET clears the background and restores the solar color, and COLOR_SET draws the
        // selection shape in the choose color; any other value leaves the cell unchanged.
        when (type) {
            COLOR_RESET -> {
                tvSolarDay.setBackgroundResource(0)
                tvSolarDay.setTextColor(mAttrsBean!!.colorSolar)
            }
            COLOR_SET -> {
                tvSolarDay.setBackgroundResource(R.drawable.kk_shape_calendar_other)
                tvSolarDay.setTextColor(mAttrsBean!!.colorChoose)
            }

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // Column width is the full width split 7 ways; for example, 700 px gives 100.
        val cellWidth = widthSize / COLUMN
        setMeasuredDimension(widthSize, heightSize)
        // child
        val cellHeight = Math.min(cellWidth, heightSize / ROW)
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // child测量
            val widthMeasure = View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY)
            val heightMeasure = View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY)// 宽度等于高度
            child.measure(widthMeasure, heightMeasure)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        if (childCount == 0) {
            return
        }
        // 容器宽高
        val parentWidth = measuredWidth
        // All children are measured to the same size, so the first child stands for every cell.
        val tmpChild = getChildAt(0)
        val childWidth = tmpChild.measuredWidth
        val childHeight = tmpChild.measuredHeight
        // 平分所有空间为14份
        val itemSpacing = (parentWidth - childWidth * COLUMN) / 14

        // A five-row grid (35 cells) adds a fifth of the cell height between rows to fill the
        // space; for example, 80 px cells start rows 96 px apart, while six rows get no gap.
        val itemOffsetHeight = if (childCount == 5 * COLUMN) childHeight / 5 else
            0
        var x: Int
        var y: Int
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val c = i % COLUMN
            val r = i / COLUMN
            // Column c starts after one leading gap plus c cells and 2c gaps; with the numbers
            // above, c = 3 gives 10 + 60 + 240 = 310.
            x = itemSpacing + (itemSpacing * 2 * c + c * childWidth)
            y = r * (childHeight +
                    itemOffsetHeight)
            child.layout(x, y, x + childWidth, y + childHeight)
        }
    }

    /**
     * 根据日记记录刷新已选那天的日记标记
     */
    fun refresh(position: Int, day: Int, isRefresh: Boolean) {
        // Converts the pager position to a date using base year 1900 and month 1, and keeps only
        // its year and month.
        val solar = CalendarUtil.positionToDate(position, 1900, 1)
        // With no selected cell nothing changes; otherwise the marker shows exactly when the diary
        // has a record for that year, month and day.
        if(tvRj != null) {
            var time = intArrayOf(solar[0], solar[1], day)
            var list = QstqDiaryUtils.getDiaryList()
            var dayRecords = list.filter { item ->
                Arrays.equals(item.time, time)
            }
            if(dayRecords.isNullOrEmpty()) {
                tvRj?.visibility = View.INVISIBLE
            } else {
                tvRj?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 寻找想要选定的View
     *
     * @param day 比如说选定10号，day就是文字显示上的日期：10
     * @return 要寻找的View
     */
    private fun findDestView(day: Int): View? {
        var tmpDay: Int
        var tmpDayView: View? = null
        // Searches only current-month children, which sit between the leading and trailing
        // placeholders.
        for (i in lastMonthDays until childCount - nextMonthDays) {
            tmpDay = getChildAt(i).tag as Int
            if (tmpDay == day) {
                tmpDayView = getChildAt(i)
                break
            }
        }
        // 未找到时取当月最后一天
        if (tmpDayView == null) {
            // When no cell has that day, for example 31 in a 30-day month, this falls back to the
            // month's last cell at index lastMonthDays + currentMonthDays - 1.
            tmpDayView = getChildAt(currentMonthDays + lastMonthDays - 1)
        }
        // tag为-1，即不可选，返回null
        return if (tmpDayView!!.tag as Int == -1) null else
            tmpDayView
    }

    /**
     * 传入AttrsBean
     *
     * @param attrsBean AttrsBean
     */
    fun setAttrsBean(attrsBean: AttrsBean?) {
        // The bean is read on every rebuild and tap, so it must be set before setDateList runs.
        this.mAttrsBean = attrsBean
    }

    companion object {
        /**
         * COLOR_RESET and COLOR_SET are the only type values setDayColor acts on.
         */
        private const val COLOR_RESET = 0 // 重置颜色
        private const val COLOR_SET = 1 // 设置后的颜色
        /**
         * COLUMN drives both the measured cell width and the layout positions, while ROW only caps
         * the cell height in onMeasure.
         */
        private const val COLUMN = 7 // 列
        private const val ROW = 6 // 行
    }
}
