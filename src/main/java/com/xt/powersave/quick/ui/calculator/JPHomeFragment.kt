/*
 * Shows either the basic or the science calculator in one container and keeps the two tab labels
 * in step with it. Each selection builds one transaction. It hides whichever children exist,
 * resets both tabs to unselected grey, then adds the chosen calculator on first use or shows it
 * again. Finally it highlights that tab and commits. Resuming or becoming visible again reselects
 * the mode stored in KSDAConfig. A tap on the unselected tab switches only through the callback
 * passed to ConfirmUtil.confirm.
 */
package com.xt.powersave.quick.ui.calculator

import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import com.xt.powersave.quick.R
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.ext.ConfirmUtil
import com.xt.powersave.quick.ui.base.BaseKSDFragment
import com.xt.powersave.quick.util.StatusBarHelper

class JPHomeFragment : BaseKSDFragment() {
    /**
     * Both children stay null until their first selection and are then reused, which keeps their
     * state across tab switches.
     */
    private var basicCalcFragment: JPBasicCalcFragment? = null
    private var scienceCalcFragment: JPScienceCalcFragment? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home
    }

    override fun initData() {
    }

    override fun initView() {
        // The sound tool is set up here, before either calculator's buttons can play feedback.
        JPSoundVibrationTool.init(requireContext())
        StatusBarHelper.setStatusBarPadding(requireActivity(), requireView().findViewById<LinearLayout>(R.id.ll_basic_top))
        requireView().findViewById<TextView>(R.id.tv_basic).setOnClickListener {
            // The tab's isSelected flag is the record of the current mode, so tapping the active
            // tab does nothing.
            if (requireView().findViewById<TextView>(R.id.tv_basic).isSelected) {
                return@setOnClickListener
            }
            ConfirmUtil.confirm(requireActivity()) { selectBasic() }
        }
        requireView().findViewById<TextView>(R.id.tv_science).setOnClickListener {
            if (requireView().findViewById<TextView>(R.id.tv_science).isSelected) {
                return@setOnClickListener
            }
            ConfirmUtil.confirm(requireActivity()) { selectScience() }
        }
    }

    fun selectBasic() {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        // Hiding both children in the same transaction that adds or shows the chosen one leaves
        // exactly one calculator visible after commit.
        hideFragment(transaction)
        updateDefault()
        if (basicCalcFragment == null) {
            basicCalcFragment = JPBasicCalcFragment()
            transaction.add(R.id.fl_calc_container, basicCalcFragment!!)
        } else {
            transaction.show(basicCalcFragment!!)
        }
        requireView().findViewById<TextView>(R.id.tv_basic)
            .setTextColor(resources.getColor(R.color.color_484848))
        requireView().findViewById<TextView>(R.id.tv_basic).isSelected = true
        // commit() schedules the change on the main thread, so the fragment switch appears
        // slightly after the tab styling, which applies at once.
        transaction.commit()
    }

    fun selectScience() {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        hideFragment(transaction)
        updateDefault()
        if (scienceCalcFragment == null) {
            scienceCalcFragment = JPScienceCalcFragment()
            transaction.add(R.id.fl_calc_container, scienceCalcFragment!!)
        } else {
            transaction.show(scienceCalcFragment!!)
        }
        requireView().findViewById<TextView>(R.id.tv_science)
            .setTextColor(resources.getColor(R.color.color_484848))
        requireView().findViewById<TextView>(R.id.tv_science).isSelected = true
        transaction.commit()
    }

    override fun onResume() {
        super.onResume()
        // Every resume runs a full selection again, so a fresh transaction is committed even when
        // the correct calculator already shows.
        setDefaultFragment()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the transition to visible reapplies the stored mode; being hidden changes nothing.
        if (!hidden) {
            setDefaultFragment()
        }
    }

    fun setDefaultFragment() {
        if (KSDAConfig.getInstance().isScience()) {
            selectScience()
        } else {
            selectBasic()
        }
    }

    private fun hideFragment(transaction: FragmentTransaction) {
        if (basicCalcFragment != null) {
            transaction.hide(basicCalcFragment!!)
        }
        if (scienceCalcFragment != null) {
            transaction.hide(scienceCalcFragment!!)
        }
    }

    /**
     * Clears both tabs so the caller can highlight just the chosen one afterwards.
     */
    private fun updateDefault() {
        requireView().findViewById<TextView>(R.id.tv_basic).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_science).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_basic)
            .setTextColor(resources.getColor(R.color.color_959595))
        requireView().findViewById<TextView>(R.id.tv_science)
            .setTextColor(resources.getColor(R.color.color_959595))
    }
}
