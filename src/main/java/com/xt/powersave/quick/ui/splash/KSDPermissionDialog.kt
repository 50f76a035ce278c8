/*
 * Shows a dimmed, full-screen dialog that explains one permission, chosen by code: "0" for device
 * and "1" for storage. show and dismiss share per-code flags. Once this instance has been
 * dismissed for its code, later show calls do nothing. A null or other code never displays at all.
 */
package com.xt.powersave.quick.ui.splash

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView

import com.xt.powersave.quick.R

class KSDPermissionDialog(context: Context, private var code: String?) : Dialog(context) {
    
    /**
     * isDismiss tracks code "0" and isDismiss1 tracks code "1". They are set in dismiss and
     * checked in show.
     */
    private var isDismiss = false
    private var isDismiss1 = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sj_splash_dialog_permission)
        // The #80000000 background dims the screen behind the full-screen content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    private fun initView() {
        // Only "0" and "1" set text. Any other code leaves the layout's defaults.
        code?.let {
            when(code){
                "0"-> {
                    findViewById<TextView>(R.id.tv_permission_name).text = "设备权限"
                    findViewById<TextView>(R.id.tv_permission_content).text = "用于识别设备，进行设备安全保障等功能"
                }
                "1"-> {
                    findViewById<TextView>(R.id.tv_permission_name).text = "存储权限"
                    findViewById<TextView>(R.id.tv_permission_content).text = "用于缓存图片，存储相关必要信息"
                }
            }
        }
    }

    /**
     * Consumes every key. Back finishes the owner activity when one was set.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                ownerActivity?.finish()
            }
        }
        return true
    }

    override fun show() {
        Log.e("Permissdialog","show:"+System.currentTimeMillis()+" code = " +code)
        code?.let {
            when (code) {
                "0" -> {
                    // initView runs after super.show because the first show triggers onCreate,
                    // which inflates the views that findViewById needs.
                    if(!isDismiss) {
                        super.show()
                        initView()
                    }
                }
                "1" -> {
                    if(!isDismiss1) {
                        super.show()
                        initView()
                    }
                }
            }
        }
    }

    /**
     * The flag is set before super.dismiss. For example, with code "1", show, then dismiss, then
     * show again leaves the dialog hidden.
     */
    override fun dismiss() {
        Log.e("Permissdialog","dismiss:"+System.currentTimeMillis()+" code = " +code)
        code?.let{
            when(code){
                "0"->{
                    isDismiss = true
                }
                "1"->{
                    isDismiss1 = true
                }
            }
        }
        super.dismiss()
    }
}
