/*
 * Shows a dialog at 0.8 width scale, with no enter or exit animation, that offers one quick
 * action. It fills in the title, the message and an animated image loaded by Glide into
 * tv_submit_te, then launches the matching screen when that image is tapped. The constructor
 * context is kept in hcontext and reused for Glide, the intents, startActivity and the toast, so
 * it must still be usable when the click handlers run. For type 1 it must also be an
 * AppCompatActivity, because that handler casts it. The close icon dismisses the dialog whatever
 * the type.
 */
package com.xt.powersave.quick.dialog

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.home.KSDDeepClearActivity
import com.xt.powersave.quick.ui.phonecool.KSDPowerOptimizationActivity

/**
 * type picks the content: 1 is clean, while 2 and 3 both open KSDPowerOptimizationActivity. Any other
 * value keeps the layout's default texts and sets no handler on tv_submit_te, so only the close
 * icon works.
 */
class KSDHomeDialog(context: Context, type: Int) : KSDBaseDialog(context) {

    var hcontext: Context? = context
    var intent: Intent? = null
    var type: Int? = type

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_home2
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * The Nothing? return type allows only null, so there is no enter animation.
     */
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_push_cancle).setOnClickListener {
            dismiss()
        }

        if(type == 1){
            Glide.with(hcontext!!).load(R.mipmap.yx_iv_gif_js).into(findViewById<ImageView>(R.id.tv_submit_te))

            findViewById<TextView>(R.id.tv_title).text = "一键清理"
            findViewById<TextView>(R.id.tv_content).text = "内存空间严重不足"
            findViewById<ImageView>(R.id.tv_submit_te).setOnClickListener {
                // ask for storage access, then open the deep clean screen
                RxPermissions(hcontext as AppCompatActivity)
                    .requestEach("android.permission.WRITE_EXTERNAL_STORAGE").subscribe { permission ->
                        if (permission.granted){
                            (hcontext as AppCompatActivity).startActivity(Intent(hcontext, KSDDeepClearActivity::class.java))
                        }else{
                            Toast.makeText(hcontext, "您还未授予存储权限，该功能无法使用", Toast.LENGTH_LONG).show()
                        }
                    }
                // Dismissal does not wait for the permission result; the subscriber uses hcontext
                // rather than the dialog, so the launch or toast does not depend on the dialog
                // still being shown.
                dismiss()
            }
        }else if(type == 2){
            Glide.with(hcontext!!).load(R.mipmap.yx_iv_gif_sd).into(findViewById<ImageView>(R.id.tv_submit_te))
            findViewById<TextView>(R.id.tv_title).text = "一键加速"
            findViewById<TextView>(R.id.tv_content).text = "手机卡顿"
            findViewById<ImageView>(R.id.tv_submit_te).setOnClickListener {
                // The intent is stored in the field and rebuilt on every tap; types 2 and 3 build
                // the same target and differ only in their image and texts.
                intent = Intent(hcontext, KSDPowerOptimizationActivity::class.java)
                hcontext!!.startActivity(intent)
                dismiss()
            }
        }else if(type == 3){
            Glide.with(hcontext!!).load(R.mipmap.yx_iv_gif_zq).into(findViewById<ImageView>(R.id.tv_submit_te))
            findViewById<TextView>(R.id.tv_title).text = "一键省电"
            findViewById<TextView>(R.id.tv_content).text = "手机耗电应用过多"
            findViewById<ImageView>(R.id.tv_submit_te).setOnClickListener {
                intent = Intent(hcontext, KSDPowerOptimizationActivity::class.java)
                hcontext!!.startActivity(intent)
                dismiss()
            }
        }
    }
}
