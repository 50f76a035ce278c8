/*
 * Builds the load-more footer in code: a full-width, wrap-height FrameLayout with a default
 * ProgressBar centred inside it.
 */
package com.xt.powersave.quick.view.roundview

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView

/**
 * The app's load-more row: a small spinner centred in a full-width row.
 */
class CustomLoadMoreView : BaseLoadMoreView() {
    /**
     * Each call creates a new row and a new spinner.
     */
    override fun getRootView(parent: ViewGroup): View {
        val row = FrameLayout(parent.context)
        row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row.addView(ProgressBar(parent.context), FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return row
    }
}
