/*
 * Shows an amount string in Chinese capital currency form from MoneyUtil.toChinese and lets the
 * user copy that text through CopyUtils. initView splits capitalStr at the first dot into an
 * integer part and a fraction, cuts the fraction to two digits, and then shows either the fixed
 * zero text, the converted whole amount with 整 appended, or the converted amount alone.
 */
package com.xt.powersave.quick.ui.calculator

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.xt.powersave.quick.R

class JPCapitalDialog(private val activity: Activity,private var capitalStr: String) : Dialog(activity, R.style.UpdateDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_capital)
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object :View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_copy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Copies whatever tv_result shows at the time of the tap, which initView has
                // already filled.
                CopyUtils.toCopy(findViewById<TextView>(R.id.tv_result).text.toString())
                dismiss()
            }
        })
        /**
            convert currency to Chinese
         */
        var str_yuan: String = ""
        var str_jiao: String = ""
        var str:String = ""
        // With no dot, or a dot at position 0, the whole string is used as the integer part and
        // the fraction stays empty.
        val index = capitalStr.indexOf(".")
        if (index > 0) {
            str = capitalStr.substring(0, capitalStr.indexOf("."))
            str_jiao = capitalStr.substring(capitalStr.indexOf(".") + 1)
            when {
                // A trailing dot, as in "5.", is dropped from capitalStr and the fraction becomes
                // "0", so str_yuan is "5.0"; input "0." becomes capitalStr "0".
                str_jiao.length == 0 -> {
                    capitalStr = str
                    str_jiao = ("0")
                }
                else -> str_jiao = (capitalStr.substring(capitalStr.indexOf(".") + 1))
            }
            if (TextUtils.isEmpty(str_jiao)) {
                str_yuan = (str + "." + str_jiao)
            }else if (str_jiao.length > 2) {
                // Extra decimals are cut, not rounded: "12.345" gives str_yuan "12.34".
                val str_jiao1 = str_jiao.substring(0, 2)
                str_yuan = (str + "." + str_jiao1)
            } else {
                str_yuan = (str + "." + str_jiao)
            }
        } else {
            str_yuan = (capitalStr)
            str = (capitalStr)
        }

        // Covers input "0" and also "0." after the trailing-dot rewrite above.
        if (capitalStr != ("0")) {
            // A zero integer part with a zero fraction, such as "0.0" or "0.00", shows the zero
            // text; "0.05" goes on to conversion.
            if (str == ("0")) {
                if (str_jiao.length == 0) {
                    findViewById<TextView>(R.id.tv_result).text = "零元整"
                    return
                } else if (str_jiao.length == 1) {
                    val str_jiao_sub = str_jiao.substring(0, 1)
                    if (str_jiao_sub == "0") {
                        findViewById<TextView>(R.id.tv_result).text = "零元整"
                        return
                    }
                }
                // Only the first two digits are checked, so "0.001" also counts as zero.
                if (str_jiao.length >= 2) {
                    val str_jiao_sub = str_jiao.substring(0, 2)
                    if (str_jiao_sub == "00") {
                        findViewById<TextView>(R.id.tv_result).text = "零元整"
                        return
                    }
                }
            }
            when {
                // No fraction means a whole amount, so 整 is appended; with a fraction, the result
                // of MoneyUtil.toChinese is shown as it is.
                TextUtils.isEmpty(str_jiao) -> {
                    if (str == ("0")) {
                        findViewById<TextView>(R.id.tv_result).text = "零元整"
                    } else {
                        findViewById<TextView>(R.id.tv_result).text =  MoneyUtil.toChinese(str_yuan) + "整"
                    }
                }
                else -> findViewById<TextView>(R.id.tv_result).text =  MoneyUtil.toChinese(str_yuan)
            }
        } else {
            findViewById<TextView>(R.id.tv_result).text = "零元整"
        }
    }
}
