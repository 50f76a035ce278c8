/*
 * Turns button presses into expression tokens for a scientific calculator screen, and must be
 * hosted as a child of JPScienceCalcFragment. The presenter and handler are read from that parent
 * each time they are used, and are not stored here. Each click first cancels pending MESSAGEID
 * messages and sets JPScienceCalcFragment.isCurrentValue. It then plays a sound with vibration and
 * passes one fixed token to the presenter.
 */
package com.xt.powersave.quick.ui.calculator

import android.os.Handler
import android.view.View
import android.widget.TextView

import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDFragment

/**
 * Each button sends its text token to the shared presenter, which turns it into the expression,
 * and it uses the handler of the enclosing calculator, which also gives the presenter.
 */
class JPSecondKindFragment : BaseKSDFragment(), View.OnClickListener {
    /**
     * This getter reads the parent on every access, so it tracks the parent's current presenter.
     * requireParentFragment throws if there is no parent, and the cast fails if the parent is
     * another fragment type.
     */
    private val presenter: JPSciencePresenter
        get() = (requireParentFragment() as JPScienceCalcFragment).presenterJP
    private val mHandler: Handler
        get() = (requireParentFragment() as JPScienceCalcFragment).mHandler
    /**
     * The layout must contain every button id that initView looks up.
     */
    override fun setLayoutResId(): Int {
        return R.layout.fragment_second_kind
    }

    /**
     * Call this only once the view exists, because view!! throws otherwise. Any listed id missing
     * from the layout makes findViewById return null, and the chained call then throws.
     */
    override fun initView() {
        view!!.findViewById<TextView>(R.id.calc_btn_power).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_percent).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_brackets_left).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_brackets_right).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_mod).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_X_2).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_X_3).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_prescribe_2).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_prescribe_3).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.calc_btn_ln).setOnClickListener(this)
    }

    /**
     * Clicks on ids not covered by the when still cancel the pending message and set the flag, but
     * send no token and play no sound.
     */
    override fun onClick(view: View?) {
        mHandler.removeMessages(JPScienceCalcFragment.MESSAGEID)
        JPScienceCalcFragment.isCurrentValue = true
        when (view!!.id) {
            R.id.calc_btn_power -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("^")
            }
            R.id.calc_btn_mod -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("mod")
            }
            R.id.calc_btn_percent -> {
                // Percent uses its own sound pool; the two brackets share the bracket pool, and
                // every other button uses the tap pool.
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.centSoundPool)
                presenter.onDigitBtnClicked("%")
            }
            R.id.calc_btn_X_2 -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("x2")
            }
            R.id.calc_btn_X_3 -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("x3")
            }
            R.id.calc_btn_prescribe_2 -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                // The tokens "2√" and "3√" pair the root sign with its degree, for the square and
                // cube roots.
                presenter.onDigitBtnClicked("2\u221a")
            }
            R.id.calc_btn_prescribe_3 -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("3\u221a")
            }
            R.id.calc_btn_ln -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("ln")
            }
            R.id.calc_btn_brackets_left -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.bracketSoundPool)
                presenter.onDigitBtnClicked("(")
            }
            R.id.calc_btn_brackets_right -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.bracketSoundPool)
                presenter.onDigitBtnClicked(")")
            }

        }
    }

    /**
     * There is no data to load, so this override is empty.
     */
    override fun initData() {
    }
}
