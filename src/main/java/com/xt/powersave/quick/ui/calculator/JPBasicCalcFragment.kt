/*
 * Runs a basic calculator screen in which each button plays a sound or vibration through
 * JPSoundVibrationTool and passes a token string to JPSciencePresenter. The presenter calls back
 * through InputJPListener to update the formula and input views. When an equal result arrives, an
 * integer part of up to 16 digits is converted with MoneyUtil.toChinese and played one character
 * every 500 ms by mHandler. Each result is also stored as a history entry under an id counter kept
 * in preferences. isCurrentValue is cleared by a result and set again by most other buttons, so a
 * repeated "=" does nothing.
 */
package com.xt.powersave.quick.ui.calculator

import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import com.umeng.analytics.MobclickAgent
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.MainActivity
import com.xt.powersave.quick.ui.base.BaseKSDFragment
import com.xt.powersave.quick.util.DensityUtil
import com.xt.powersave.quick.util.LogUtil
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.ext.ConfirmUtil
import kotlinx.android.synthetic.main.fragment_basic_calc.*

// 日版
class JPBasicCalcFragment : BaseKSDFragment(), View.OnClickListener {

    private var mHistoryPopupWindow: CommonPoPWindow? = null

    // Stays 0 until the one-shot layout listener in initView measures it. After that it is passed
    // as the history popup height.
    private var popHeight = 0

    // Created in initView; initData and onClick dereference it with !!, so initView must run
    // before any button click.
    private var presenterJP: JPSciencePresenter? = null

    private var isCurrentValue = true

    // The "what" code shared by every message in the character-by-character playback chain.
    private var MESSAGEID = 200

    // Text played back one character at a time after a result, e.g. "-" + chinese + "." + decimal.
    var integerChinese = ""

    // Index of the last played character; -1 means that the next message plays index 0.
    var num: Int = -1

    // Each message plays integerChinese[num] and reposts itself 500 ms later, until num passes the
    // end. For "12" started at t=0: "1" plays at 500 ms, "2" at 1000 ms, and at 1500 ms num=2
    // stops the chain.
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGEID) {
                // Drops any other queued playback message so that only one chain runs at a time.
                removeMessages(MESSAGEID)
                num++
                if (num < integerChinese.length) {
                    JPSoundVibrationTool.playSound(integerChinese[num].toString())
                    sendEmptyMessageDelayed(MESSAGEID, 500)
                }
            }
        }
    }

    override fun initView() {
        presenterJP = JPSciencePresenter()

        presenterJP!!.setOnInputListener(object : JPSciencePresenter.InputJPListener {
            override fun onExpression(s: String) {
                tv_ca_formula.text = s
            }

            override fun onCurrentValue(s: String) {
                // A fresh value resets the color that onEqualResult changed to the style color.
                et_ca_input.setTextColor(resources.getColor(R.color.color_484848))
                et_ca_input.setText(s)
            }

            override fun onEqualResult(s: String?) {
                // Blocks the next "=" press (see onClick) until another input sets this back to
                // true.
                isCurrentValue = false
                et_ca_input.setTextColor(StyleUtils.getTextColor(requireContext()))

                // Everything below, including the history entry, runs only for a non-null s that
                // ConfirmUtil.isEmptyText does not find empty.
                if (s != null && !ConfirmUtil.isEmptyText(s)) {
                    var result = s
                    var decimal = ""//小数位
                    // Splits at the first dot only when it is past index 0. For "-12.5" this gives
                    // result "-12" and decimal "5"; a leading "." is not split.
                    if (result.indexOf(".") > 0) {
                        result = s.substring(0, s.indexOf("."))
                        decimal = s.substring(s.indexOf(".") + 1)
                    }
                    var negative = ""//负号
                    // Drops the first character as the sign, so "-12" becomes "12" with negative
                    // "-".
                    if (result.contains("-")) {
                        result = result.substring(1)
                        negative = "-"
                    }

                    // Results longer than 16 integer digits get no playback but are still saved to
                    // history below.
                    if (result.length <= 16) {//不超过16位才转大字
                        // Zero bypasses MoneyUtil.toChinese and is played as "0".
                        val chinese: String = if (result != "0") {
                            MoneyUtil.toChinese(result)
                        } else {
                            "0"
                        }
                        integerChinese = if (TextUtils.isEmpty(decimal)) {
                            "$negative$chinese"
                        } else {
                            "$negative$chinese.$decimal"
                        }

                        if (!TextUtils.isEmpty(integerChinese)) {
                            // Restarts playback from the first character and cancels any chain
                            // still running from an earlier result.
                            num = -1
                            mHandler.removeMessages(MESSAGEID)
                            mHandler.sendEmptyMessageDelayed(MESSAGEID, 500)
                        }
                    }

                    // Increments and persists the id counter before inserting, so each saved entry
                    // gets the next number.
                    val index = PreferenceUtil.getInt("basic_history_id", 0) + 1
                    PreferenceUtil.putInt("basic_history_id", index)
                    //保存历史

                    val formula = tv_ca_formula.text.toString()
                    val showResult = et_ca_input.text.toString()
                    val time = System.currentTimeMillis()
                    JPBasicHistoryUtils.insertHistory(JPHistory(1, index, formula, showResult, time, false))
                }

            }

            /**
             * 转大字
             */
            override fun onFunctionCapital() {
                // Empty input counts as "0", and grouping commas are removed before the number check.
                val curValue: String =
                        if (TextUtils.isEmpty(et_ca_input.text.toString()))
                            "0" //如果为空，给0
                        else et_ca_input.text.toString().replace(",", "")
                // Negative values and any value containing "N", such as NaN, are rejected before
                // the dialog opens.
                if (NumberUtils.isNumber(curValue) && !curValue.contains("-") && !curValue.contains("N")) {
                    JPCapitalDialog(requireActivity(), curValue).show()
                } else {
                    Toast.makeText(activity, "不是数字格式！", Toast.LENGTH_SHORT).show()
                }
            }
        })


        // Removes itself on the first layout pass, so popHeight is computed once.
        ll_input_top.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                ll_input_top.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val rect = Rect()
                //获取root在窗体的可视区域
                requireActivity().window.decorView.getWindowVisibleDisplayFrame(rect)
                // Uses the full display height; the visible frame in rect is only logged.
                val screenHeight = requireActivity().windowManager.defaultDisplay.height
                LogUtil.log("screen height $screenHeight")
                val llHeight = ll_input_top!!.height
                LogUtil.log("ll height $llHeight")
                LogUtil.log("reHeight height ${rect.top}")
                // Example: a 2000 px screen, a 600 px ll_input_top and 43 dp = 129 px at density 3
                // give popHeight 1271.
                popHeight = screenHeight - llHeight - DensityUtil.dp2px(43f)
                LogUtil.log("pop height $popHeight")
            }
        })
    }


    override fun initData() {
        // Button ids are looked up by digit index in CalcNumpadJPLayout.CALCULATOR.buttonIds. Each
        // digit stops playback and re-enables "=".
        for (i in 0..9) {
            view!!.findViewById<TextView>(CalcNumpadJPLayout.CALCULATOR.buttonIds[i]).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    isCurrentValue = true
                    mHandler.removeMessages(MESSAGEID)
                    JPSoundVibrationTool.startSoundAndVibrator(i.toString())
                    presenterJP!!.onDigitBtnClicked(i.toString())
                }
            })
        }

        calc_btn_add.setOnClickListener(this)
        calc_btn_sub.setOnClickListener(this)
        calc_btn_mul.setOnClickListener(this)
        calc_btn_div.setOnClickListener(this)
        calc_btn_erase.setOnClickListener(this)
        calc_btn_clear.setOnClickListener(this)
        rl_change_style.setOnClickListener(this)

        calc_btn_decimal.setOnClickListener(this)
        calc_btn_equal.setOnClickListener(this)

        calc_btn_brackets.setOnClickListener(this)//括号
        calc_btn_percent.setOnClickListener(this)//百分比

        calc_btn_copy.setOnClickListener(this)//复制
        calc_btn_history.setOnClickListener(this)//记录
        calc_btn_capital.setOnClickListener(this)//转大字

    }

    // Clears pending playback messages so no sound plays after the fragment is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }


    override fun onClick(view: View?) {
        // Copy, history and capital leave playback and isCurrentValue untouched. Every other
        // button stops playback, and all of those except "=" re-enable it.
        if (view!!.id != R.id.calc_btn_copy &&
                view.id != R.id.calc_btn_history && view.id != R.id.calc_btn_capital) {
            mHandler.removeMessages(MESSAGEID)
            if (view.id != R.id.calc_btn_equal) {
                isCurrentValue = true
            }
        }

        when (view.id) {
            R.id.calc_btn_add//加
            -> {
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_add)
                presenterJP!!.onDigitBtnClicked("+")
            }
            R.id.calc_btn_sub//减
            -> {
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_sub)
                presenterJP!!.onDigitBtnClicked("-")
            }
            R.id.calc_btn_mul//乘
            -> {
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_mul)
                presenterJP!!.onDigitBtnClicked("×")
            }
            R.id.calc_btn_div//除
            -> {
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_div)
                presenterJP!!.onDigitBtnClicked("÷")

            }
            R.id.calc_btn_decimal//小数点
            -> {
                JPSoundVibrationTool.startSoundAndVibrator(".")
                presenterJP!!.onDigitBtnClicked(".")

            }

            R.id.calc_btn_brackets//括号
            -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.bracketSoundPool)
                presenterJP!!.onDigitBtnClicked("(")

            }
            R.id.calc_btn_percent//取百分比
            -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.centSoundPool)
                presenterJP!!.onDigitBtnClicked("%")

            }
            R.id.calc_btn_equal//相等
            -> {
                // A second "=" right after a result is ignored entirely, including its sound.
                if (!isCurrentValue) return
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_equal)
                presenterJP!!.onDigitBtnClicked("=")
            }
            R.id.calc_btn_erase//删除
            -> {
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_erase)
                // Erase and clear differ only in the clean mode constant passed to the presenter.
                presenterJP!!.onClean(presenterJP!!.GRADUALLY_CLEAN)
            }
            R.id.calc_btn_clear//清除
            -> {
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_clear)
                presenterJP!!.onClean(presenterJP!!.ALL_CLEAN)
            }

            R.id.calc_btn_copy//复制
            -> {
                val input = et_ca_input.text.toString()
                // An empty input is copied as "0".
                var inputResult = if (input.isEmpty()) "0" else input
                CopyUtils.toCopy(inputResult)
            }

            R.id.calc_btn_history//记录
            -> {
                ConfirmUtil.confirm(requireActivity()) {
                    // The popup is rebuilt on each open with the measured popHeight and shown
                    // under ll_input_top.
                    mHistoryPopupWindow = HistoryPopUtil.initHistoryPopuWindow(requireActivity(), popHeight, 0)
                    mHistoryPopupWindow?.showAsDropDown(ll_input_top)
                }
            }

            R.id.calc_btn_capital//转大写
            -> {
                // Sent to the presenter as a token and plays no sound here; onFunctionCapital
                // above handles validation and the dialog.
                presenterJP?.onDigitBtnClicked("大写")

            }

            R.id.rl_change_style//切换样式
            -> {
                MobclickAgent.onEvent(context, "change_style")
                ConfirmUtil.confirm(requireActivity()) {
                    toShowStyle()
                }
            }

        }
    }

    // Once a style is selected, finishes the current activity and starts MainActivity as a new
    // task. overridePendingTransition(0, 0) suppresses the switch animation.
    private fun toShowStyle() {
        val changeStyleDialog = JPChangeStyleDialogJP(requireActivity())
        changeStyleDialog.setOnSelectButtonListener(object : JPChangeStyleDialogJP.OnSelectButtonListener {
            override fun select() {
                val intent = Intent(requireActivity(), MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                requireActivity().finish()
                startActivity(intent)
                requireActivity().overridePendingTransition(0, 0)
            }
        })
        changeStyleDialog.show()
    }

    // Supplies the layout whose views the synthetic properties such as et_ca_input refer to.
    override fun setLayoutResId(): Int {
        return R.layout.fragment_basic_calc//基础计算
    }

}
