package com.xt.powersave.quick.ui.diary.calcore.utils

import java.util.Calendar

/**
 * Dates are IntArrays: [year, month 1-12, day].
 */
object CalendarUtil {

    fun getCurrentDate(): IntArray {
        val calendar = Calendar.getInstance()
        return intArrayOf(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    /**
     * Local midnight of the date, in milliseconds.
     */
    fun dateToMillis(date: IntArray): Long {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(date[0], date[1] - 1, date[2])
        return calendar.timeInMillis
    }

    /**
     * [year, month] of the month that lies position months after startYear.startMonth.
     */
    fun positionToDate(position: Int, startYear: Int, startMonth: Int): IntArray {
        val months = startMonth - 1 + position
        return intArrayOf(startYear + months / 12, months % 12 + 1)
    }
}
