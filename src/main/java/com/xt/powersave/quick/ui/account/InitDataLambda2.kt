package com.xt.powersave.quick.ui.account

// Callback that does nothing
internal object InitDataLambda2 : () -> Unit {
    /**
     * Being an object, one shared instance serves every caller; invoking changes nothing.
     */
    override fun invoke() {}
}
