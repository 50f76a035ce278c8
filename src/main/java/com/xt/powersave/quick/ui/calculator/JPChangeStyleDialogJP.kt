/*
 * Dialog that lists eight theme swatches in a four-column grid. Tapping one saves its id as the
 * main style through KSDAConfig, redraws the grid, notifies the optional OnSelectButtonListener
 * and closes the dialog. The overrides give the KSDBaseDialog base an 80% width ratio, no enter or
 * exit animation and the dialog_change_style layout.
 */
package com.xt.powersave.quick.ui.calculator

import android.animation.AnimatorSet
import android.app.Activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xt.powersave.quick.R
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.dialog.KSDBaseDialog

class JPChangeStyleDialogJP(private val activity: Activity) : KSDBaseDialog(activity) {
    /**
     * Ids run from 0 to 7 in list order, so the id at each position equals that position.
     */
    private val styleList = arrayListOf(
        StyleJPBean(0, R.drawable.shape_theme_1_22),
        StyleJPBean(1, R.drawable.shape_theme_2_22),
        StyleJPBean(2, R.drawable.shape_theme_3_22),
        StyleJPBean(3, R.drawable.shape_theme_4_22),
        StyleJPBean(4, R.drawable.shape_theme_5_22),
        StyleJPBean(5, R.drawable.shape_theme_6_22),
        StyleJPBean(6, R.drawable.shape_theme_7_22),
        StyleJPBean(7, R.drawable.shape_theme_8_22))
    var listener: OnSelectButtonListener? = null

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_change_style
    }

    override fun init() {
        val manager = object : GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false) {
            // Vertical scrolling is off, so all eight swatches must fit in the two visible rows.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rcv_style).layoutManager = manager
        val adapter = JPStyleAdapter()
        findViewById<RecyclerView>(R.id.rcv_style).adapter = adapter
        adapter.setNewInstance(styleList)
        adapter.setOnItemClickListener { adapter, view, position ->
            KSDAConfig.getInstance().setMainStyle(styleList[position].id)
            // Redraws every item after the stored style has changed.
            adapter.notifyDataSetChanged()
            // Without a listener the choice is still saved; the caller just gets no notice.
            listener?.select()
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun select()
    }
}
