/*
 * Base fragment that inflates the subclass layout and delays initView and then initData until the
 * first onResume where the fragment is not hidden. The isLoded flag makes that happen once per
 * view and resets in onDestroyView. The progress dialog helpers work like the activity's, but they
 * show the dialog through the host activity's fragment manager.
 */
package com.xt.powersave.quick.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.xt.powersave.quick.ui.KSDProgressDialogFragment

abstract class BaseKSDFragment : Fragment() {
    private var isLoded: Boolean = false
    private lateinit var wsProgressDialogFragment : KSDProgressDialogFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onResume() {
        super.onResume()
        // A fragment that resumes while hidden is skipped here, and setup waits for a later resume
        // while it is shown.
        if (!isLoded && !isHidden) {
            onFragmentFirstVisible()
            isLoded = true
        }
    }

    abstract fun initData()
    abstract fun setLayoutResId(): Int
    protected open fun onFragmentFirstVisible() {
        this.initView()
        this.initData()
    }

    abstract fun initView()

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that a recreated view runs initView and initData again on its next resume.
        isLoded = false
    }

    fun showProgressDialog(contentType: Int) {
        if (!this::wsProgressDialogFragment.isInitialized) {
            this.wsProgressDialogFragment = KSDProgressDialogFragment.newInstance()
        }
        if (!this.wsProgressDialogFragment.isAdded) {
            // When the fragment has no activity, the dialog is not shown.
            activity?.supportFragmentManager?.let { this.wsProgressDialogFragment.show(it, contentType, false) }
        }

    }

    fun dismissProgressDialog() {
        if (this::wsProgressDialogFragment.isInitialized && this.wsProgressDialogFragment.isVisible) {
            this.wsProgressDialogFragment.dismissAllowingStateLoss()
        }

    }
}
