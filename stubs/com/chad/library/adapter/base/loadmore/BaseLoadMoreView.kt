// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library): the type of a list's load-more row view.
package com.chad.library.adapter.base.loadmore

import android.view.View
import android.view.ViewGroup

abstract class BaseLoadMoreView {
    /** The row shown at the end of a list while more rows load. */
    abstract fun getRootView(parent: ViewGroup): View
}
