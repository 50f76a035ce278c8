package com.xt.powersave.quick.ui.diary.calcore.listener

/**
 * date is the [year, month] of the page now shown.
 */
interface OnPagerChangeListener {
    fun onPagerChanged(position: Int, date: IntArray)
}
