// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library): an item that names its row type.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
