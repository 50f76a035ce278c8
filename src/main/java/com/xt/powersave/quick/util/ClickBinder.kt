package com.xt.powersave.quick.util

import android.view.View

/**
 * Binds a click that ignores a second tap within 500 ms.
 */
object ClickBinder {

    interface ClickListener {
        fun onEventClick()
    }

    @JvmStatic
    fun bind(view: View, listener: ClickListener) {
        var lastClick = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClick >= 500) {
                lastClick = now
                listener.onEventClick()
            }
        }
    }
}
