/*
 * Shows this activity as a full-width window anchored to the bottom and sized to its content, and
 * plays the frame animation on the usage image from onCreate until onDestroy stops it if still
 * running.
 */
package com.xt.powersave.quick.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.xt.powersave.quick.R

class KSDUsageDialogActivity : AppCompatActivity() {

    private var drawable: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sj_activity_usage_dialog)
        window.setGravity(Gravity.BOTTOM)
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.setAttributes(layoutParams)

        val animIv = findViewById<ImageView>(R.id.iv_usage_anim)
        // The `as` cast throws if the image has no drawable or its drawable is not an
        // AnimationDrawable, so the layout must supply a frame animation here.
        drawable = animIv.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        drawable?.let {
            if (it.isRunning) {
                it.stop()
            }
        }
    }
}
