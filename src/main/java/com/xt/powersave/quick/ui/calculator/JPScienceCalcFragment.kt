/*
 * Runs a scientific calculator screen: button taps become input tokens for a JPSciencePresenter,
 * and the presenter's callbacks write the expression and current value back into the views. After
 * each equals result, the sign, the integer part (converted by MoneyUtil.toChinese) and the
 * decimal part are joined into integerChinese. mHandler then plays that string one character at a
 * time, 500 ms apart, and the result is also saved as a history entry. Nearly every other tap
 * cancels the playback by removing pending messages. initView sets up the ViewPager of two button
 * pages, the presenter listener, a measured popup height and a one-time guide, and initData wires
 * the ten digit buttons.
 */
package com.xt.powersave.quick.ui.calculator

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.listener.OnPageChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.NewbieGuide
import com.xt.powersave.quick.ext.ConfirmUtil
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDFragment
import com.xt.powersave.quick.util.KeyValueStore
import com.xt.powersave.quick.util.LogUtil
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.util.ToastUtils
import com.xt.powersave.quick.util.DensityUtil
import com.bumptech.glide.Glide

class JPScienceCalcFragment : BaseKSDFragment(), View.OnClickListener {
    companion object {
        /**
         * Message code for playback; every scheduling and cancel call in this class uses this one
         * value.
         */
        var MESSAGEID = 100;
        /**
         * Set to false when an equals result arrives. Any digit, or any button other than copy,
         * history and equals, sets it back to true, so a second equals press in a row is ignored.
         * Because it lives in the companion, every instance of this fragment shares it.
         */
        var isCurrentValue = true
    }

    var presenterJP = JPSciencePresenter()
    var mList: MutableList<Fragment> = arrayListOf()
    /**
     * Angle mode token last sent to the presenter; it changes only when the angle button's label
     * matches one of the two expected texts.
     */
    var system = "角度制"
    /**
     * Text played back after a result, one character per message; it keeps its old value when a
     * new result's integer part is longer than 16 digits.
     */
    var integerChinese = ""
    var myAdapter: MyAdapter? = null
    private var mHistoryPopupWindow: CommonPoPWindow? = null
    /**
     * Set by the first global layout pass; until then it is 0, and a history popup opened that
     * early gets that height.
     */
    private var popHeight = 0

    /**
     * Index of the character being played; -1 means nothing has played yet, because each message
     * increments before reading.
     */
    var num = -1
    val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Each message removes duplicates, advances num and plays integerChinese[num], then
            // schedules the next one only while characters remain. For a string of length 4,
            // messages play indexes 0 to 3, and the fifth finds num equal to the length and ends
            // the chain.
            if (msg.what == MESSAGEID) {
                removeMessages(MESSAGEID)
                num++
                if (num < integerChinese.length) {
                    JPSoundVibrationTool.playSound(integerChinese[num].toString())
                    sendEmptyMessageDelayed(MESSAGEID, 500)
                }
            }
        }
    }

    /**
     * Both pages take this presenter and handler from here, their parent, so their input goes to
     * the same expression and can schedule the same playback messages.
     */
    var firstKindFragment = JPFirstKindFragment()
    var secondKindFragment = JPSecondKindFragment()

    override fun initView() {
        mList.add(firstKindFragment)
        mList.add(secondKindFragment)

        // The pages are created through the child fragment manager, so they belong to this
        // fragment rather than to the activity.
        myAdapter = MyAdapter(requireActivity(), childFragmentManager, mList)
        requireView().findViewById<ViewPager>(R.id.v_pager).adapter = myAdapter
        // The presenter reports changes only through this listener; each callback looks up views
        // with requireView, so it must fire only while the view exists.
        presenterJP.setOnInputListener(object : JPSciencePresenter.InputJPListener {
            override fun onExpression(expression: String?) {
                requireView().findViewById<TextView>(R.id.tv_ca_formula).text = expression
            }

            override fun onCurrentValue(curValue: String?) {
                requireView().findViewById<CaEditText>(R.id.et_ca_input).setTextColor(resources.getColor(R.color.color_484848))
                requireView().findViewById<CaEditText>(R.id.et_ca_input).setText(curValue)
            }

            override fun onEqualResult(result: String?) {
                // The result gets the style color, while onCurrentValue paints typed values with
                // color_484848, so a finished result looks different from input in progress.
                isCurrentValue = false
                requireView().findViewById<CaEditText>(R.id.et_ca_input).setTextColor(StyleUtils.getTextColor(requireContext()))
                // A null or empty result returns here, after the flag and color change, so no
                // history entry is saved and no playback starts.
                if (result == null) return
                if (ConfirmUtil.isEmptyText(result)) return
                var mData = ""
                var xiaoshu = ""
                var fuHao = ""

                    result.let {
                        mData = result

                        // Splits at the first dot only when it is not at index 0; for "-12.5",
                        // xiaoshu becomes "5" and mData becomes "-12".
                        if (mData.indexOf(".") > 0){
                            xiaoshu = mData.substring(mData.indexOf(".") + 1)
                            mData = mData.substring(0, mData.indexOf("."))
                        }

                        // The sign is dropped by removing the first character, so "-12" becomes
                        // "12" with fuHao "-".
                        if (mData.contains("-")) {
                            fuHao = "-"
                            mData = mData.substring(1)
                        }

                    // Only integer parts of up to 16 digits are converted; longer ones skip both
                    // the conversion and the playback below. A zero integer part stays "0" instead
                    // of going to MoneyUtil.toChinese, so "0.5" yields "0.5".
                    if (mData.length <= 16) {
                        if (TextUtils.isEmpty(xiaoshu)) {
                            integerChinese =
                                fuHao + if (mData != "0") MoneyUtil.toChinese(mData) else "0"
                        } else {
                            integerChinese =
                                fuHao + (if (mData != "0") MoneyUtil.toChinese(mData) else "0") + "." + xiaoshu
                        }
                    if (!TextUtils.isEmpty(integerChinese)){
                        // Restarting from -1 and clearing queued messages before scheduling keeps
                        // playback of an earlier result from mixing with this one; the first
                        // character plays 500 ms later.
                        num = -1
                        mHandler.removeMessages(MESSAGEID)
                        mHandler.sendEmptyMessageDelayed(MESSAGEID,500)
                    }
                    }
                    }
                //历史记录
                val mHistoryId = PreferenceUtil.getInt("science_history_id", 0) + 1
                // The stored counter plus one is written back before the insert, so each saved
                // entry gets the next number; the entry copies whatever the formula and input
                // views show at this moment.
                PreferenceUtil.putInt("science_history_id", mHistoryId)
                JPScienceHistoryUtils.insertHistory(
                    JPHistory(
                        1,
                        mHistoryId,
                        requireView().findViewById<TextView>(R.id.tv_ca_formula).text.toString(),
                        requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString(),
                        System.currentTimeMillis(), false
                    )
                )

            }

            override fun onFunctionCapital() {
                // An empty field counts as "0", and commas are removed before the number check, so
                // "1,234" is checked as "1234".
                val curValue: String = if (TextUtils.isEmpty(requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString())) {
                    "0"
                } else {
                    requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString().replace(",", "")
                }
                // Values containing "-" or "N" get the toast instead of the capital dialog.
                if (NumberUtils.isNumber(curValue) && !curValue.contains("-") && !curValue.contains("N")) {
                    JPCapitalDialog(requireActivity(), curValue).show()
                } else {
                    Toast.makeText(activity,"不是数字格式！",Toast.LENGTH_SHORT).show()
                }
            }
        })
        requireView().findViewById<TextView>(R.id.calc_btn_div).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_mul).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sub).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_decimal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_equal).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_clear).setOnClickListener(this)
        requireView().findViewById<CalcEraseJPButton>(R.id.calc_btn_erase).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_prescribe).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_e).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_lg).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_negate).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_angle).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_copy).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_history).setOnClickListener(this)
        // Returning true consumes the long press, so the click handler does not also toggle the
        // mode.
        requireView().findViewById<Button>(R.id.calc_btn_angle).setOnLongClickListener {
            JPAngleChangeDialog(requireActivity()).show()

            return@setOnLongClickListener true
        }
        requireView().findViewById<LinearLayout>(R.id.ll_science_top).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so the height is measured only
                // once.
                requireView().findViewById<LinearLayout>(R.id.ll_science_top).viewTreeObserver.removeOnGlobalLayoutListener(this)

                val rect = Rect()
                requireActivity().window.decorView.getWindowVisibleDisplayFrame(rect)
                val screenHeight = requireActivity().windowManager.defaultDisplay.height
                LogUtil.log("screen height $screenHeight")
                val llHeight = requireView().findViewById<LinearLayout>(R.id.ll_science_top).height
                LogUtil.log("ll height $llHeight")
                LogUtil.log("reHeight height ${rect.top}")
                // The popup height is the screen height minus the top bar and a fixed 43 dp. For
                // example, a 2000 px screen with a 600 px bar at 3x density (43 dp = 129 px) gives
                // 1271. The rect from getWindowVisibleDisplayFrame is only logged.
                popHeight = screenHeight - llHeight - DensityUtil.dp2px(43F)
                LogUtil.log("pop height $popHeight")


            }
        })
        showGuide()
    }

    override fun initData() {
        //数字按钮点击监听
        var index = 0
        while (index < 10) {
            // Copies index into a fresh val on each pass; the listener captures digit, so each
            // button sends its own number rather than the loop's final index.
            val digit = index
            // buttonIds is read at positions 0 to 9, so its first ten entries must be the buttons
            // for digits 0 to 9 in that order.
            requireView().findViewById<TextView>(CalcNumpadJPLayout.CALCULATOR.buttonIds[
                index
            ]).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    isCurrentValue = true
                    mHandler.removeMessages(MESSAGEID)
                    JPSoundVibrationTool.startSoundAndVibrator(digit.toString())
                    presenterJP.onDigitBtnClicked(digit.toString())
                }
            })

            index++
        }

    }
    //引导层
    private fun showGuide() {
        // Whether the guide appears rests on this stored flag, which only the second page's button
        // writes.
        if (KeyValueStore.getInstance().getBoolean("isGuideFirst", false)) {
            return
        }
        // Neither page closes on a touch elsewhere. The first page advances through the tv_next id
        // given to setLayoutRes and loads its two arrow images with Glide after inflation. The
        // second page closes the guide from its own button.
        NewbieGuide.with(this)
            .setLabel("science")
            .alwaysShow(true)
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {
                    Log.e("guide ", "引导层显示")
                }

                override fun onRemoved(controller: Controller?) {
                    Log.e("guide ", "引导层隐藏")
                }
            })
            .setOnPageChangedListener(OnPageChangedListener { page -> Log.e("guide ", "引导页切换：$page") })
            .addGuidePage(
                GuidePage.newInstance()
                    .setLayoutRes(R.layout.view_guide1, R.id.tv_next)
                    .setEverywhereCancelable(false)
                    .setOnLayoutInflatedListener { view, _ ->
                        val ivLeftGuide: ImageView = view.findViewById(R.id.iv_left_scroll)
                        val ivRightGuide: ImageView = view.findViewById(R.id.iv_right_scroll)
                        Glide.with(requireActivity())
                            .load(R.mipmap.left_scroll)
                            .into(ivLeftGuide)
                        Glide.with(requireActivity())
                            .load(R.mipmap.right_scroll)
                            .into(ivRightGuide)
                    })
                    .addGuidePage(
                GuidePage.newInstance()
                    .setLayoutRes(R.layout.view_guide2)
                    .setEverywhereCancelable(false)
                    .setOnLayoutInflatedListener { view, controller ->
                        view.findViewById<TextView>(R.id.tv_next).setOnClickListener {
                            // Storing the flag before removing the guide is what stops showGuide
                            // from running it again.
                            KeyValueStore.getInstance().putBoolean("isGuideFirst", true)
                            controller?.remove()
                        }
                    }
                    ).show()
    }

    override fun onClick(v: View?) {
        // Copy and history leave playback running and isCurrentValue unchanged. Equals stops
        // playback but keeps the flag, so the check in its branch can still block it.
        if (v!!.id != R.id.calc_btn_copy && v.id != R.id.calc_btn_history) {
            mHandler.removeMessages(MESSAGEID)
            if (v.id != R.id.calc_btn_equal) isCurrentValue = true
        }
        when (v!!.id) {
            R.id.calc_btn_add -> {
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_add)
                presenterJP.onDigitBtnClicked("+")
            }
            R.id.calc_btn_clear -> {
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_clear)
                presenterJP.onClean(presenterJP.ALL_CLEAN)
            }
            R.id.calc_btn_equal -> {
                // Equals is forwarded only when there has been new input since the last result.
                if (!isCurrentValue) return
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_equal)
                presenterJP.onDigitBtnClicked("=")
            }
            R.id.calc_btn_erase -> {
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_erase)
                presenterJP.onClean(presenterJP.GRADUALLY_CLEAN)
            }

            R.id.calc_btn_negate -> {
                // These scientific keys play the tap sound pool, while the operator keys pass
                // their own view id.
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                // Sends the token "n!" to the presenter.
                presenterJP.onDigitBtnClicked("n!")
            }
            R.id.calc_btn_lg -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenterJP.onDigitBtnClicked("lg")
            }

            R.id.calc_btn_e -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenterJP.onDigitBtnClicked("e")
            }
            R.id.calc_btn_div -> {
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_div)
                presenterJP.onDigitBtnClicked("÷")
            }

            R.id.calc_btn_prescribe -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                presenterJP.onDigitBtnClicked("√")
            }

            R.id.calc_btn_sub -> {
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_sub)
                presenterJP.onDigitBtnClicked("-")
            }

            R.id.calc_btn_mul -> {
                JPSoundVibrationTool.startSoundAndVibrator(R.id.calc_btn_mul)
                presenterJP.onDigitBtnClicked("×")
            }

            R.id.calc_btn_decimal -> {
                JPSoundVibrationTool.startSoundAndVibrator(".")
                presenterJP.onDigitBtnClicked(".")
            }
            R.id.calc_btn_angle -> {
                JPSoundVibrationTool.startSoundAndVibrator(JPSoundVibrationTool.tapSoundPool)
                // The label toggles between the two modes, and system takes the presenter's
                // matching token. The token is sent as input even when the label matches neither
                // text, in which case the previous value of system is sent again.
                if (requireView().findViewById<Button>(R.id.calc_btn_angle).text == "角度制") {
                    requireView().findViewById<Button>(R.id.calc_btn_angle).text = "弧度制"
                    ToastUtils.show("已切换到弧度制")
                    system = presenterJP.radians
                } else if (requireView().findViewById<Button>(R.id.calc_btn_angle).text == "弧度制") {
                    requireView().findViewById<Button>(R.id.calc_btn_angle).text = "角度制"
                    ToastUtils.show("已切换到角度制")
                    system = presenterJP.degrees
                }
                presenterJP.onDigitBtnClicked(system)
            }
            R.id.calc_btn_copy -> {
                // An empty field copies as "0"; unlike the capital check, commas stay in the
                // copied text.
                val curValue: String = if (requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString().isEmpty()) {
                    "0"
                } else {
                    requireView().findViewById<CaEditText>(R.id.et_ca_input).text.toString()
                }
                CopyUtils.toCopy(curValue)
            }

            R.id.calc_btn_history -> {
                // The popup is built and shown inside the callback passed to ConfirmUtil.confirm.
                // It drops below the top bar and uses the height measured in initView.
                ConfirmUtil.confirm(requireActivity()) {
                        mHistoryPopupWindow = HistoryPopUtil.initHistoryPopuWindow(requireActivity(), popHeight, 1)
                        mHistoryPopupWindow?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_science_top))
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing every pending message stops any playback, so no message reads integerChinese
        // after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun setLayoutResId(): Int = R.layout.fragment_science_calc_new

}
