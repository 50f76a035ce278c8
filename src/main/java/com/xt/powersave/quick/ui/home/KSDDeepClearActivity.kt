/*
 * Empties the app's internal and external cache directories as soon as the screen loads, then
 * reports the bytes removed. initView sets the status-bar padding and the back button. initData
 * does all the clearing on the calling thread, measuring each top-level entry with sizeOf before
 * deleting it, while its files can still be read.
 */
package com.xt.powersave.quick.ui.home

import android.os.Bundle
import android.text.format.Formatter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.StatusBarHelper
import java.io.File

/**
 * Opened once storage access is granted: measures the app's cache folders, deletes their
 * contents and shows how much was freed.
 */
class KSDDeepClearActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_deep_clear
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        var freed = 0L
        // listOfNotNull skips externalCacheDir when it is null, and listFiles returns null for an
        // unreadable directory, which is then skipped.
        for (dir in listOfNotNull(cacheDir, externalCacheDir)) {
            dir.listFiles()?.forEach { file ->
                val size = sizeOf(file)
                // deleteRecursively is false if any file stayed behind, so a partly deleted folder
                // adds nothing to freed.
                if (file.deleteRecursively()) freed += size
            }
        }
        findViewById<TextView>(R.id.tv_clear_size).text = Formatter.formatFileSize(this, freed)
        findViewById<TextView>(R.id.tv_clear_tip).text = if (freed > 0) "清理完成，已释放空间" else "手机很干净，无需清理"
    }

    /**
     * Only regular files count; directories add nothing of their own.
     */
    private fun sizeOf(file: File): Long = file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
