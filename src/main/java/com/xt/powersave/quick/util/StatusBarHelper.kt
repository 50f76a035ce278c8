/*
 * Two independent helpers. setTransparent lets the window draw content behind a transparent status
 * bar, and setStatusBarPadding then pushes a top view down so the bar does not cover it.
 */
package com.xt.powersave.quick.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View

/**
 * Lays the content under a transparent status bar and moves a top view down by the bar's height.
 */
object StatusBarHelper {

    @JvmStatic
    fun setStatusBarPadding(context: Context, view: View) {
        // The height comes from the platform's status_bar_height dimension; when that is not
        // found, the padding is left unchanged. The height is added to the existing top padding,
        // so a second call on the same view adds it again.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    @JvmStatic
    @JvmOverloads
    fun setTransparent(activity: Activity, darkText: Boolean = true) {
        val window = activity.window
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Dark status-bar icons need API 23 or later; on older versions the flag is left out.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
        window.statusBarColor = Color.TRANSPARENT
    }
}
