package com.xt.powersave.quick.ui.diary.calcore.bean

/**
 * One cell of a month grid: type 0 is a day of the previous month, 1 of this month, 2 of the next
 * month; solar is [year, month, day].
 */
class DateBean(var type: Int = 1, var solar: IntArray = IntArray(3))
