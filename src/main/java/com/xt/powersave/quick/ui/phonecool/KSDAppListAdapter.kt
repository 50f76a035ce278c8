/*
 * Grid adapter that binds each Drawable item to the icon view of sj_item_app_icon. The items are
 * the icons themselves, so convert only sets the image.
 */
package com.xt.powersave.quick.ui.phonecool

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xt.powersave.quick.R

/**
 * Icons of the scanned apps, shown in a grid.
 */
class KSDAppListAdapter(private val activity: Activity) :
    BaseQuickAdapter<Drawable, BaseViewHolder>(R.layout.sj_item_app_icon) {

    override fun convert(holder: BaseViewHolder, item: Drawable) {
        holder.getView<ImageView>(R.id.iv_app_icon).setImageDrawable(item)
    }
}
