package com.xt.powersave.quick.ui.calculator

import com.chad.library.adapter.base.entity.MultiItemEntity

/** One saved calculation; itemType 1 is a history row, 2 an ad row. Stored as JSON by the history utils. */
class JPHistory(
    override val itemType: Int,
    var id: Int,
    var expression: String?,
    var result: String?,
    var time: Long,
    var isSelected: Boolean
) : MultiItemEntity
