/*
 * Confirms a switch to the power mode given by mType. Values 2, 3 and 4 each set the title, the
 * drawable level of image_1 and the selected state of image_2 to image_6. tv_sure hands mType back
 * through onClickListen before dismissing. Any other mType keeps the layout's defaults but is
 * still reported on confirm, and iv_close only dismisses.
 */
package com.xt.powersave.quick.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.setOnSingleListener

class KSDModeSwitchDialog(private val mContext: Context, private val mType: Int) : KSDBaseDialog(mContext) {


    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_mode_switch
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_close).setOnSingleListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_sure).setOnSingleListener {
            // Passing mType back lets one listener tell which mode the user confirmed.
            onClickListen?.onClickAgree(mType)
            dismiss()
        }
        when (mType) {
            2 -> {
                findViewById<TextView>(R.id.tv_title).text = "智能省电模式"
                // Level 4 is used here and level 0 for mode 4; what each level shows depends on
                // the drawable the layout puts in image_1.
                findViewById<ImageView>(R.id.image_1).setImageLevel(4)
                // Only mode 2 selects image_2; each branch sets all five flags rather than relying
                // on layout defaults.
                findViewById<ImageView>(R.id.image_2).isSelected = true
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }
            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "超长待机模式"
                // Mode 3 differs from mode 2 only in its title and in leaving image_2 unselected.
                findViewById<ImageView>(R.id.image_1).setImageLevel(4)
                findViewById<ImageView>(R.id.image_2).isSelected = false
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }
            4 -> {
                findViewById<TextView>(R.id.tv_title).text = "睡眠模式"
                findViewById<ImageView>(R.id.image_1).setImageLevel(0)
                findViewById<ImageView>(R.id.image_2).isSelected = false
                findViewById<ImageView>(R.id.image_3).isSelected = false
                findViewById<ImageView>(R.id.image_4).isSelected = false
                findViewById<ImageView>(R.id.image_5).isSelected = false
                findViewById<ImageView>(R.id.image_6).isSelected = false
            }
        }
    }

    interface OnClickListen{
        fun onClickAgree(type: Int)
    }
}
