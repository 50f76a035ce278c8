/*
 * Turns taps on the scientific function buttons into text tokens for the science presenter.
 * initView makes this fragment the single click listener for all ten buttons. onClick first clears
 * the parent's pending MESSAGEID message and sets the shared isCurrentValue flag, for every button
 * except the capital one. It then plays the tap feedback and forwards a token. Presenter and
 * handler are read through getters, so the parent is looked up again on every click.
 */
package com.xt.powersave.quick.ui.calculator

import android.os.Handler
import android.view.View
import android.widget.TextView

import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDFragment

/**
 * Hosts the trig, inverse-trig, π and capital buttons. Each click goes to the presenter as a text
 * token, and the handler is shared with the enclosing calculator so its pending message can be
 * cancelled. Both come from the enclosing calculator, so a page the system restores has them too.
 */
class JPFirstKindFragment : BaseKSDFragment(), View.OnClickListener {

    /**
     * requireParentFragment throws if there is no parent, and the cast throws if the parent is not
     * a JPScienceCalcFragment, so any click outside that parent fails here.
     */
    private val presenter: JPSciencePresenter
        get() = (requireParentFragment() as JPScienceCalcFragment).presenterJP
    private val mHandler: Handler
        get() = (requireParentFragment() as JPScienceCalcFragment).mHandler

    override fun initData() {

    }

    /**
     * Uses requireView, so this must run after the view exists; a button missing from the layout
     * makes findViewById return null and fails.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.calc_btn_sin)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cos)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_tan)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cot)
            .setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.calc_btn_capital)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sin_1)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cos_1)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_tan_1)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_cot_1)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_π)
            .setOnClickListener(this)

    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_first_kind_new

    }

    override fun onClick(v: View) {
        // The capital button is the exception: it cancels no message, leaves isCurrentValue
        // unchanged and plays no sound.
        if (v.id != R.id.calc_btn_capital) {
            mHandler.removeMessages(JPScienceCalcFragment.MESSAGEID)
            JPScienceCalcFragment.isCurrentValue = true
        }

        when (v.id) {

            R.id.calc_btn_sin -> {
                // Each button other than capital plays the tap feedback before its token reaches
                // the presenter.
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("sin")
            }
            R.id.calc_btn_cos -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("cos")
            }
            R.id.calc_btn_tan -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("tan")
            }
            R.id.calc_btn_cot -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("cot")
            }

            // The capital toggle goes to the same presenter entry point as the other buttons, as
            // the token "大写".
            R.id.calc_btn_capital -> presenter.onDigitBtnClicked("大写")
            R.id.calc_btn_sin_1 -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                // Inverse functions are sent as the base name plus "-1", so the presenter receives
                // "sin-1" and not a separate symbol.
                presenter.onDigitBtnClicked("sin-1")
            }
            R.id.calc_btn_cos_1 -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("cos-1")
            }
            R.id.calc_btn_tan_1 -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("tan-1")
            }
            R.id.calc_btn_cot_1 -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("cot-1")
            }

            R.id.calc_btn_π ->{
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenter.onDigitBtnClicked("π")
            }
        }

    }
}
