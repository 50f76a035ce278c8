/*
 * Base activity that applies the theme, inflates the subclass layout, locks portrait orientation,
 * registers itself with ActivityStack, styles the status bar and then calls the subclass setup
 * hooks, all inside onCreate. It also holds one progress dialog that is created on first use and
 * reused after that. onDestroy removes the activity from ActivityStack again.
 */
package com.xt.powersave.quick.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.ConfirmUtil
import com.xt.powersave.quick.ui.KSDProgressDialogFragment
import com.xt.powersave.quick.util.ActivityStack

abstract class BaseKSDActivity : AppCompatActivity() {

    private lateinit var wsProgressDialogFragment : KSDProgressDialogFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the inflated layout picks
        // it up.
        setTheme(ConfirmUtil.getThemeId())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            // Any exception from the orientation request is swallowed, so startup continues in
            // whatever orientation the activity already has.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }catch (e:Exception){

        }

        ActivityStack.getInstance().addActivity(this)
        initImmersionBar()
        setSmartSnackBar()
        // Runs last, after the layout and status bar are ready, so subclass initView can find its
        // views.
        initActivity(savedInstanceState)
    }
    protected open fun initActivity(savedInstanceState: Bundle?) {
        this.initView(savedInstanceState)
        this.initData()
    }

    open fun setSmartSnackBar() {
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.color000000).init()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    fun showProgressDialog(contentType: Int) {
        if (!this::wsProgressDialogFragment.isInitialized) {
            this.wsProgressDialogFragment = KSDProgressDialogFragment.newInstance()
        }
        // Skips show while the dialog is already added, so repeated calls do not stack dialogs.
        if (!this.wsProgressDialogFragment.isAdded) {
            this.wsProgressDialogFragment.show(this.supportFragmentManager, contentType, false)
        }

    }

    fun dismissProgressDialog() {
        // Does nothing if the dialog was never created or is not showing; dismissAllowingStateLoss
        // lets it run even after state has been saved.
        if (this::wsProgressDialogFragment.isInitialized && this.wsProgressDialogFragment.isVisible) {
            this.wsProgressDialogFragment.dismissAllowingStateLoss()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().removeActivity(this)
    }
}
