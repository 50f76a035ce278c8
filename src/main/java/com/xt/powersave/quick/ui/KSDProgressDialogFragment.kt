/*
 * A DialogFragment whose entire view is one ProgressBar built in code, so no layout file is
 * involved.
 */
package com.xt.powersave.quick.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A spinning progress dialog.
 */
class KSDProgressDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ProgressBar(requireContext())
    }

    fun show(manager: FragmentManager, contentType: Int, cancelable: Boolean) {
        isCancelable = cancelable
        // isCancelable is set before show; the tag embeds contentType, e.g. 3 gives progress_3,
        // for findFragmentByTag.
        show(manager, "progress_$contentType")
    }

    companion object {
        fun newInstance(): KSDProgressDialogFragment = KSDProgressDialogFragment()
    }
}
