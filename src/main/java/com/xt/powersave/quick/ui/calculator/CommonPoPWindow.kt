package com.xt.powersave.quick.ui.calculator

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A full-width popup of the given layout and height. The callback receives the inflated view
 * before the popup is shown; a touch outside closes it.
 */
class CommonPoPWindow(activity: Activity, callback: PopCallback, layoutRes: Int, size: Int) :
    PopupWindow(LayoutInflater.from(activity).inflate(layoutRes, null), ViewGroup.LayoutParams.MATCH_PARENT, size, true) {

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        callback.getPopWindowChildView(contentView)
    }

    interface PopCallback {
        fun getPopWindowChildView(view: View?)
    }
}
