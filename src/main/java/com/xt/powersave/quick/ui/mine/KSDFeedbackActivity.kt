/*
 * Collects feedback text and hands it to KSDFeedbackViewModel. The submit click trims the input,
 * then either toasts a prompt for empty text or calls getFeedback with a KSDFeedbackBean. initData
 * observes feedbackLiveData, and any value it emits shows the thank-you toast and closes the
 * screen.
 */
package com.xt.powersave.quick.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.ConfirmUtil
import com.xt.powersave.quick.model.KSDFeedbackBean
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.StatusBarHelper
import com.xt.powersave.quick.util.ToastUtils
import com.xt.powersave.quick.vm.KSDFeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 意见反馈: sends the text to the server; closes with a toast once the server has stored it.
 */
class KSDFeedbackActivity : BaseKSDActivity() {
    /**
     * Resolved lazily through Koin, so the view model belongs to this activity's ViewModelStore
     * and survives rotation.
     */
    private val viewModel: KSDFeedbackViewModel by viewModel()

    override fun setLayoutId(): Int = R.layout.sj_activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setTransparent(this)
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        ConfirmUtil.onClick(findViewById<TextView>(R.id.tv_submit)) {
            // Trimming makes text of only spaces or newlines count as empty, so it is never sent.
            val text = findViewById<EditText>(R.id.et_content).text.toString().trim()
            if (text.isEmpty()) {
                ToastUtils.show("请输入反馈内容")
            } else {
                viewModel.getFeedback(KSDFeedbackBean(text))
            }
        }
    }

    override fun initData() {
        // With this activity as owner, the observer fires only while the activity is started. The
        // emitted value itself is ignored, so any emission counts as success.
        viewModel.feedbackLiveData.observe(this, Observer {
            ToastUtils.show("提交成功，感谢您的反馈")
            finish()
        })
    }
}
