package com.xt.powersave.quick.util

import android.view.View

/**
 * Binds a view's click to one listener.
 */
object ClickBinder {

    interface ClickListener {
        fun onEventClick()
    }

    @JvmStatic
    fun bind(view: View, listener: ClickListener) {
        view.setOnClickListener { listener.onEventClick() }
    }
}
