/*
 * Hosts four tab fragments in the fl_container layout and switches between them with hide and show
 * transactions, so a fragment is built once and then reused. Each tab's click listener hides every
 * fragment built so far and resets all four tabs to their plain look with updateDefault. It then
 * adds its own fragment on first use or shows it later, and marks only its tab as selected. At
 * start, setDefaultFragment adds the first tab's fragment. Both onCreate and onNewIntent pass the
 * incoming intent to dealPushResponse, which may open another screen or a dialog. Back must be
 * pressed twice within two seconds to finish.
 */
package com.xt.powersave.quick.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar
import com.xt.powersave.quick.R
import com.xt.powersave.quick.dialog.KSDHomeDialog
import com.xt.powersave.quick.ui.account.AccountFragment
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.ui.calculator.JPHomeFragment
import com.xt.powersave.quick.ui.home.BatteryHomeFragment
import com.xt.powersave.quick.ui.netspeed.SJNetSpeedActivity
import com.xt.powersave.quick.ui.phonecool.KSDPhoneCoolingActivity
import com.xt.powersave.quick.ui.phonecool.KSDPowerOptimizationActivity
import com.xt.powersave.quick.ui.netspeed.SJNetSpeedFragment
import com.xt.powersave.quick.util.StringUtils

class MainActivity : BaseKSDActivity() {
    /**
     * Each tab fragment stays null until its tab is first opened, and hideFragment skips the null
     * ones.
     */
    private var batteryHomeFragment: BatteryHomeFragment? = null
    private var netSpeedFragment: SJNetSpeedFragment? = null
    private var accountFragment: AccountFragment? = null
    private var homeFragment: JPHomeFragment? = null

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        lodTime = System.currentTimeMillis()
        // This must be set before setDefaultFragment runs, because that method dereferences the
        // field with !! and would throw on null.
        if (batteryHomeFragment == null) {
            batteryHomeFragment = BatteryHomeFragment()
        }
        setDefaultFragment()
        findViewById<LinearLayout>(R.id.ll_main_one).setOnClickListener {
            // Clicking the tab that is already selected returns at once, so there is no empty
            // transaction and no reset of the tab looks.
            if (findViewById<LinearLayout>(R.id.ll_main_one).isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // Every built fragment is hidden first, so only the fragment shown below is visible in
            // the shared container.
            hideFragment(transaction)
            // All tabs are cleared here so that the next lines can highlight this tab alone.
            updateDefault()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            // The add branch runs once per fragment, and later clicks show the same instance, so a
            // fragment is never added to the container twice.
            if (batteryHomeFragment == null) {
                batteryHomeFragment = BatteryHomeFragment()
                transaction.add(R.id.fl_container, batteryHomeFragment!!)
            } else {
                transaction.show(batteryHomeFragment!!)
            }
            findViewById<ImageView>(R.id.iv_main_one).setImageResource(R.mipmap.icon_home_selected)
            findViewById<TextView>(R.id.tv_main_one).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<LinearLayout>(R.id.ll_main_one).isSelected = true
            // The hides and the add or show take effect together when this one transaction is
            // committed.
            transaction.commit()
        }
        // These are the same steps as the first tab, applied to netSpeedFragment and the second
        // tab's views.
        findViewById<LinearLayout>(R.id.ll_main_two).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_main_two).isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (netSpeedFragment == null) {
                netSpeedFragment = SJNetSpeedFragment()
                transaction.add(R.id.fl_container, netSpeedFragment!!)
            } else {
                transaction.show(netSpeedFragment!!)
            }
            findViewById<ImageView>(R.id.iv_main_two).setImageResource(R.mipmap.icon_diary_selected)
            findViewById<TextView>(R.id.tv_main_two).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<LinearLayout>(R.id.ll_main_two).isSelected = true
            transaction.commit()
        }
        // These are the same steps as the first tab, applied to accountFragment and the third
        // tab's views.
        findViewById<LinearLayout>(R.id.ll_main_three).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_main_three).isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (accountFragment == null) {
                accountFragment = AccountFragment()
                transaction.add(R.id.fl_container, accountFragment!!)
            } else {
                transaction.show(accountFragment!!)
            }
            findViewById<ImageView>(R.id.iv_main_three).setImageResource(R.mipmap.icon_mnld_selected)
            findViewById<TextView>(R.id.tv_main_three).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<LinearLayout>(R.id.ll_main_three).isSelected = true
            transaction.commit()
        }
        // These are the same steps as the first tab, applied to homeFragment and the fourth tab's
        // views.
        findViewById<LinearLayout>(R.id.ll_main_four).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_main_four).isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (homeFragment == null) {
                homeFragment = JPHomeFragment()
                transaction.add(R.id.fl_container, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            findViewById<ImageView>(R.id.iv_main_four).setImageResource(R.mipmap.icon_setting_selected)
            findViewById<TextView>(R.id.tv_main_four).setTextColor(resources.getColor(R.color.colorAccent))
            findViewById<LinearLayout>(R.id.ll_main_four).isSelected = true
            transaction.commit()
        }
    }

    /**
     * Puts every tab back to its unselected state: the selected flag is false, the text is grey
     * and the icon is the plain one. Callers then highlight one tab.
     */
    private fun updateDefault() {
        findViewById<LinearLayout>(R.id.ll_main_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_main_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_main_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_main_four).isSelected = false
        findViewById<TextView>(R.id.tv_main_one).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_main_two).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_main_three).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_main_four).setTextColor(resources.getColor(R.color.color_cccccc))
        findViewById<ImageView>(R.id.iv_main_one).setImageResource(R.mipmap.icon_home)
        findViewById<ImageView>(R.id.iv_main_two).setImageResource(R.mipmap.icon_diary)
        findViewById<ImageView>(R.id.iv_main_three).setImageResource(R.mipmap.icon_mnld)
        findViewById<ImageView>(R.id.iv_main_four).setImageResource(R.mipmap.icon_setting)
    }

    var isbz: Boolean = false
    /**
     * Adds a hide step to the caller's transaction for each fragment that already exists.
     * Fragments never built are null and skipped, so the transaction never tries to hide one that
     * was never added.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        batteryHomeFragment?.let {
            transaction.hide(batteryHomeFragment!!)
        }
        netSpeedFragment?.let {
            transaction.hide(netSpeedFragment!!)
        }
        accountFragment?.let {
            transaction.hide(accountFragment!!)
        }
        homeFragment?.let {
            transaction.hide(homeFragment!!)
        }
    }

    /**
     * Adds the first tab's fragment and highlights the first tab directly, without calling
     * updateDefault. It requires batteryHomeFragment to be non-null, which initView ensures
     * beforehand.
     */
    private fun setDefaultFragment() {
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.init()
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.fl_container, batteryHomeFragment!!).commit()
        findViewById<TextView>(R.id.tv_main_one).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_main_one).setImageResource(R.mipmap.icon_home_selected)
        findViewById<LinearLayout>(R.id.ll_main_one).isSelected = true
    }

    var lodTime: Long = 0
    /**
     * Holds the time of the last back press that showed the toast. It starts at 0, so the first
     * press always shows the toast.
     */
    private var firstTime: Long = 0
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms gives
        // 1500, which is not over 2000, so the activity finishes. A press at 12500 ms would
        // instead give 2500, show the toast again and restart the window.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            finish()
        }
    }

    val handler = Handler()

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tabs are made anew below, so the fragment manager must not bring back the old ones
        // on top of them.
        super.onCreate(null)
        // The intent that launched the activity is handled here once. Intents that arrive later
        // reach the same handler through onNewIntent.
        dealPushResponse(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A later intent delivered to this running instance goes through the same handling as the
        // launch intent.
        dealPushResponse(intent)
    }

    /**
     * Set to true only when the "intent" extra matched one of the three known screens.
     */
    private var isNotSplash = false
    private var lastIntent: Intent? = null

    // Opens the screen named by the "intent" extra and shows the dialog for a non-zero "index" extra.
    private fun dealPushResponse(intent: Intent?) {
        // Reset on every call and set only for the three known "intent" values.
        isNotSplash = false
        lastIntent = null
        // With a null intent, neither a screen nor a dialog is opened.
        if (intent != null) {
            val intentStr = intent.getStringExtra("intent")
            // A missing or empty "intent" extra skips the screen launch and the extra removal, but
            // the "index" extra is still checked below.
            if (StringUtils.isNotEmpty(intentStr)) {
                // An unrecognised value leaves lastIntent null, so nothing is launched, yet the
                // extra is still removed below.
                when (intentStr) {
                    "charge" -> {
                        isNotSplash = true
                        lastIntent = Intent(this, KSDPowerOptimizationActivity::class.java)
                    }
                    "speed" -> {
                        isNotSplash = true
                        lastIntent = Intent(this, SJNetSpeedActivity::class.java)
                    }
                    "dcjw" -> {
                        isNotSplash = true
                        lastIntent = Intent(this, KSDPhoneCoolingActivity::class.java)
                    }
                }
                lastIntent?.let {
                    startActivity(lastIntent!!)
                }
                // Removes the extra from the intent held by the activity through getIntent(), not
                // from the intent parameter.
                getIntent().removeExtra("intent")
            }
            // A missing "index" extra reads as 0, so only a non-zero value opens the dialog. For
            // example, index 2 leads to KSDHomeDialog(this, 2).
            val index = intent.getIntExtra("index", 0)
            if (index != 0) {
                showIndexDialog(index)
            }
        }

    }

    private fun showIndexDialog(index: Int) {
        // A new dialog is built on every call, and isShowing is read on that new instance just
        // before show.
        val ksdHomeDialog = KSDHomeDialog(this, index)
        if (!ksdHomeDialog.isShowing)
            ksdHomeDialog.show()
    }

}
