// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library): callback for a click on a registered child view of a row.
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
