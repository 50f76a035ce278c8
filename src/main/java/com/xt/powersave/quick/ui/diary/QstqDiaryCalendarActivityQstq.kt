/*
 * Shows a month calendar above the diary entries for the picked day, and opens the write screen
 * for a new or tapped entry. cDate holds the picked day as a year, month, day array. It starts at
 * today and is replaced when a day is chosen. showAdapter filters the stored diaries by cDate into
 * realList, which both the add button and the item clicks read. The activity passes itself to the
 * write screen as the edit callback, so a saved change reloads the list and redraws the calendar
 * days.
 */
package com.xt.powersave.quick.ui.diary

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.ui.diary.calcore.bean.DateBean
import com.xt.powersave.quick.ui.diary.calcore.listener.OnPagerChangeListener
import com.xt.powersave.quick.ui.diary.calcore.listener.OnSingleChooseListener
import com.xt.powersave.quick.ui.diary.calcore.utils.CalendarUtil
import com.xt.powersave.quick.ui.diary.calcore.view.CalendarView
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.util.StatusBarHelper

class QstqDiaryCalendarActivityQstq : BaseKSDActivity(), QstqEditDiaryInterface {

    private var qstqDiaryListAdapter: QstqDiaryListAdapter? = null

    /**
     * Picked day: index 0 is the year, 1 the month and 2 the day, as the header text shows.
     */
    private var cDate = CalendarUtil.getCurrentDate()

    /**
     * Entries for cDate. It stays null until the first showAdapter call.
     */
    private var realList: List<QstqWriteRecordBean>? = null
    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_calendar_top)

        StatusBarHelper.setStatusBarPadding(this, rlTop)
        StatusBarHelper.setTransparent(this, true)
        PreferenceUtil.put("isFirst",true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_left), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                findViewById<CalendarView>(R.id.calendarView).lastMonth()
            }
        })
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_right), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                findViewById<CalendarView>(R.id.calendarView).nextMonth()
            }
        })
        ClickBinder.bind(findViewById<ImageView>(R.id.iv_add), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                if (realList != null) {
                    // Caps each day at five entries: with five already listed it shows a toast and
                    // returns. While realList is null, the check is skipped.
                    if (realList?.size!! >= 5) {
                        Toast.makeText(this@QstqDiaryCalendarActivityQstq, "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                }
                // The new record is stamped with the picked day, and this activity gets the edit
                // callback for when it is saved.
                QstqWriteDiaryActivity.actionStart(this@QstqDiaryCalendarActivityQstq, QstqWriteRecordBean(time = cDate),this@QstqDiaryCalendarActivityQstq)
            }
        })
        // Vertical scrolling is turned off, so the list does not scroll on its own.
        findViewById<RecyclerView>(R.id.rcv_diary).layoutManager =
            object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean = false
            }
        qstqDiaryListAdapter = QstqDiaryListAdapter()
        findViewById<RecyclerView>(R.id.rcv_diary).adapter = qstqDiaryListAdapter
        // position indexes realList directly; this lines up because showAdapter hands the same
        // list to the adapter.
        qstqDiaryListAdapter?.setOnItemClickListener { adapter, view, position ->
            QstqWriteDiaryActivity.actionStart(
                this@QstqDiaryCalendarActivityQstq,
                realList!![position],
                this@QstqDiaryCalendarActivityQstq
            )
        }
    }

    override fun initData() {
        // Header reads cDate's year and month, for example year Y and month 3 give "Y年3月".
        findViewById<TextView>(R.id.tv_solar).text = ("${cDate[0]}年${cDate[1]}月")
        //初始化日历
        findViewById<CalendarView>(R.id.calendarView)
            .setInitDate("${cDate[0]}.${cDate[1]}")
            .setSingleDate("${cDate[0]}.${cDate[1]}.${cDate[2]}").init()


        // Loads the starting day's entries before the listeners are attached.
        showAdapter()
        //单个日期选择
        findViewById<CalendarView>(R.id.calendarView)
            .setOnSingleChooseListener(object : OnSingleChooseListener {
                override fun onSingleChoose(view: View, date: DateBean) {
                    // Replaces the picked day with the tapped day's solar array, then reloads its
                    // entries.
                    cDate = date.solar
                    showAdapter()
                }
            })
        //月份改变
        findViewById<CalendarView>(R.id.calendarView)
            .setOnPagerChangeListener(object : OnPagerChangeListener {
                override fun onPagerChanged(position: Int, date: IntArray) {
                    //滑动页面
                    Log.e("position", position.toString())
                    // Only the header follows the paged month; cDate and the list keep the last
                    // picked day.
                    findViewById<TextView>(R.id.tv_solar).text = ("${date[0]}年${date[1]}月")
                }
            })
    }


    /**
     * Arrays need contentEquals because == compares references. When nothing matches, the list is
     * hidden, but the adapter keeps its old items. The cast works because filter builds a mutable
     * list. The adapter is filled only once initView has created it.
     */
    private fun showAdapter() {
        realList =
            QstqDiaryUtils.getDiaryList().filter { it.time.contentEquals(cDate) }
        if (realList!!.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rcv_diary).visibility = View.VISIBLE
            qstqDiaryListAdapter?.setNewInstance(realList as MutableList<QstqWriteRecordBean>)
        } else {
            findViewById<RecyclerView>(R.id.rcv_diary).visibility = View.GONE
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_diary_calendar
    /**
     * Called back by the write screen when a record changes. status is ignored: the day's entries
     * are reloaded and the calendar days are redrawn.
     */
    override fun edit(status: String) {
        //记录状态发生改变
        showAdapter()
        findViewById<CalendarView>(R.id.calendarView)
            .refreshDay()
    }
}
