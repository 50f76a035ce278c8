/*
 * Gives every subclass dialog the same frame: onCreate drops the title, sets the subclass layout,
 * clears the window background, sizes the width and only then calls init(), so subclasses can look
 * up their views there.
 */
package com.xt.powersave.quick.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog with its layout, its width as a share of the screen width, and optional enter and
 * exit animations.
 */
abstract class KSDBaseDialog(context: Context) : Dialog(context) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Example: a 1080-pixel-wide screen with scale 0.8 gives an 864-pixel window; the height
        // follows the content.
        val width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        init()
    }

    override fun show() {
        super.show()
        // The enter animation starts after super.show(), once the window and its decor view exist;
        // a null AnimatorSet means no animation.
        setEnterAnim()?.apply { setTarget(window?.decorView); start() }
    }

    override fun dismiss() {
        setExitAnim()?.apply { setTarget(window?.decorView); start() }
        super.dismiss()
    }
}
