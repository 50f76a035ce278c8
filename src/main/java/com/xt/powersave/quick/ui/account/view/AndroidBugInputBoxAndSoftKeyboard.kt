package com.xt.powersave.quick.ui.account.view

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Watches the activity's content for the soft keyboard: tells the listener when it shows or hides
 * and, with resize set, fits the content to the area above it (for windows where adjustResize
 * does not apply, such as a translucent status bar).
 */
class AndroidBugInputBoxAndSoftKeyboard private constructor(
    activity: Activity,
    private val resize: Boolean,
    private val listener: OnChangeListener
) {
    private val content: View = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    private var usableHeightPrevious = 0
    private var keyboardShown = false

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener { onLayout() }
    }

    private fun onLayout() {
        val r = Rect()
        content.getWindowVisibleDisplayFrame(r)
        val usableHeight = r.bottom
        if (usableHeight == usableHeightPrevious) return
        usableHeightPrevious = usableHeight
        val fullHeight = content.rootView.height
        // A keyboard takes more than a quarter of the screen; smaller changes are bars.
        val shown = fullHeight - usableHeight > fullHeight / 4
        if (resize) {
            content.layoutParams.height = if (shown) usableHeight else FrameLayout.LayoutParams.MATCH_PARENT
            content.requestLayout()
        }
        if (shown != keyboardShown) {
            keyboardShown = shown
            listener.showChange(shown)
        }
    }

    interface OnChangeListener {
        fun showChange(isShow: Boolean)
    }

    companion object {
        fun assistActivity(activity: Activity, resize: Boolean, listener: OnChangeListener) {
            AndroidBugInputBoxAndSoftKeyboard(activity, resize, listener)
        }
    }
}
