// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library): the app-wide default load-more view setting.
package com.chad.library.adapter.base.uc57duc57duc808uc804uc808

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView

object uc808ub825uc808ub825ub825 {
    /** The load-more view that lists use unless they set their own. */
    @JvmStatic
    var defLoadMoreView: BaseLoadMoreView? = null
        private set

    @JvmStatic
    fun 전약절전(view: BaseLoadMoreView) {
        defLoadMoreView = view
    }
}
