package com.xt.powersave.quick.ui.diary

/**
 * Called back by the write screen after a record was added ("add"), updated ("update") or deleted ("delete").
 */
interface QstqEditDiaryInterface {
    fun edit(status: String)
}
