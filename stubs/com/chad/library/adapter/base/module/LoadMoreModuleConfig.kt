// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library): the app-wide default load-more view setting.
package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView

object LoadMoreModuleConfig {
    /** The load-more view that lists use unless they set their own. */
    @JvmStatic
    var defLoadMoreView: BaseLoadMoreView? = null
}
