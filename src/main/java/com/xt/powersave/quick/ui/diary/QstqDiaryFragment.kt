/*
 * Diary tab that shows today's date and weekday. It has one button that opens the calendar screen
 * and one that starts a new entry for today. cDate is fixed when the fragment is created and never
 * updated, so the date labels and the five-per-day check use that day.
 */
package com.xt.powersave.quick.ui.diary

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDFragment
import com.xt.powersave.quick.ui.diary.calcore.utils.CalendarUtil
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.ui.calculator.DateUtils

import org.jetbrains.anko.startActivity

class QstqDiaryFragment : BaseKSDFragment() {

    private var cDate = CalendarUtil.getCurrentDate()

    override fun initView() {
        ClickBinder.bind(view!!.findViewById<ImageView>(R.id.iv_cal), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                requireActivity().startActivity<QstqDiaryCalendarActivityQstq>()
            }
        })
        ClickBinder.bind(view!!.findViewById<TextView>(R.id.tv_write_rj), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                val size = QstqDiaryUtils.getDiaryList().filter {
                    it.time.contentEquals(cDate)
                }.size
                // More than four entries means five are already written, so the toast stops a
                // sixth.
                if (size > 4) {
                    Toast.makeText(requireContext(), "同一天内，最多可写5篇日记", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // Unlike the calendar screen, no edit callback is passed here.
                QstqWriteDiaryActivity.actionStart(requireActivity(), QstqWriteRecordBean(time = cDate))
            }
        })
    }

    override fun initData() {
        // Shows month.day followed by a slash, for example month 3 and day 15 give "3.15/".
        view!!.findViewById<TextView>(R.id.tv_date).text = ("${cDate[1]}.${cDate[2]}/")
        view!!.findViewById<TextView>(R.id.tv_week).text =
            (DateUtils.getWeek(cDate[0],cDate[1],cDate[2]))
        view!!.findViewById<TextView>(R.id.tv_nyr).text = ("${cDate[0]}年${cDate[1]}月${cDate[2]}日")
    }

    override fun setLayoutResId(): Int = R.layout.fragment_diary
}
