/*
 * Fills the version dialog's texts from the constructor arguments and wires the close and update
 * buttons through ConfirmUtil.onClick; the base dialog calls init() after the layout is set.
 */
package com.xt.powersave.quick.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.ConfirmUtil

/**
 * Shows a newer version and its notes; the update button opens the download URL. A must-update
 * dialog has no close button and can't be cancelled.
 */
class KSDNewVersionDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : KSDBaseDialog(activity) {

    override fun getContentViewId(): Int = R.layout.sj_dialog_new_version

    override fun init() {
        // With a must-update, the back key cannot cancel the dialog.
        setCancelable(!mustUpdate)
        // Example: a versionId of 2.1.0 is shown as V2.1.0.
        findViewById<TextView>(R.id.tv_version).text = "V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        val close = findViewById<ImageView>(R.id.iv_close)
        close.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        ConfirmUtil.onClick(close) { dismiss() }
        ConfirmUtil.onClick(findViewById<TextView>(R.id.tv_update)) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // For a must-update the dialog stays open after the browser intent is started, so it
            // is still showing when the user comes back to the app.
            if (!mustUpdate) dismiss()
        }
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null
}
