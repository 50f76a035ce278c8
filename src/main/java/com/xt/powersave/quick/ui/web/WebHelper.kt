package com.xt.powersave.quick.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent

object WebHelper {
    /**
     * Opens KSDH5Activity for an agreement key ("privacy_agreement", ...); type 0 refetches the
     * links first, any other type loads the stored link.
     */
    fun showWeb1(context: Context, key: String, title: String, type: Int = 0) {
        val intent = Intent(context, KSDH5Activity::class.java)
            .putExtra("url", key)
            .putExtra("title", title)
            .putExtra("type", type)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
