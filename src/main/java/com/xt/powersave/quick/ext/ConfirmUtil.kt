package com.xt.powersave.quick.ext

import android.app.Activity
import android.view.View
import com.xt.powersave.quick.R
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.util.ClickBinder

object ConfirmUtil {

    private val themes = intArrayOf(
        R.style.AppTheme_Style0, R.style.AppTheme_Style1, R.style.AppTheme_Style2, R.style.AppTheme_Style3,
        R.style.AppTheme_Style4, R.style.AppTheme_Style5, R.style.AppTheme_Style6, R.style.AppTheme_Style7
    )

    /** The gate in front of an action: runs it on the activity's UI thread. */
    @JvmStatic
    fun confirm(activity: Activity, block: () -> Unit) {
        activity.runOnUiThread(block)
    }

    @JvmStatic
    fun onClick(view: View, block: () -> Unit) {
        ClickBinder.bind(view, object : ClickBinder.ClickListener {
            override fun onEventClick() = block()
        })
    }

    @JvmStatic
    fun isEmptyText(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** The theme of the style chosen in the calculator (0 to 7). */
    @JvmStatic
    fun getThemeId(): Int = themes[KSDAConfig.getInstance().mainStyle]
}
