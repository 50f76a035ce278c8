/*
 * Reports a tapped calendar day: its view and its DateBean.
 */
package com.xt.powersave.quick.ui.diary.calcore.listener

import android.view.View
import com.xt.powersave.quick.ui.diary.calcore.bean.DateBean

interface OnSingleChooseListener {
    fun onSingleChoose(view: View, date: DateBean)
}
