/*
 * Copies text to the system clipboard through the application-wide context and then shows a short
 * success toast; an empty string is copied as "0" instead.
 */
package com.xt.powersave.quick.ui.calculator

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import com.xt.powersave.quick.app.KSDMyApplication

object CopyUtils {
    fun toCopy(content: String) {
        val clipboard = KSDMyApplication.CONTEXT
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 将文本内容放到系统剪贴板里。
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", if (TextUtils.isEmpty(content)) "0" else content))
        Toast.makeText(
            KSDMyApplication.CONTEXT,
            "复制成功",
            Toast.LENGTH_SHORT
        ).show()
    }
}
