package com.xt.powersave.quick.ui.base

import androidx.lifecycle.ViewModel

/**
 * A fragment with a view model, created and observed before the view and data are set up.
 */
abstract class BaseKSDVMFragment<VM : ViewModel> : BaseKSDFragment() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    open fun startObserve() {
    }

    override fun onFragmentFirstVisible() {
        mViewModel = initVM()
        startObserve()
        super.onFragmentFirstVisible()
    }
}
