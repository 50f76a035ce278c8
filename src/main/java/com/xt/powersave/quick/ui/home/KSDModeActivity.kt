/*
 * Lets the user pick one of four modes, with each choice guarded by a check for the permission to
 * write system settings. A tap goes through showModeDialog and then checkAndRequestPermission.
 * That check either runs the given action at once, or parks it in mthen and opens the system
 * permission screen; onActivityResult resumes it when request 999 returns with the permission
 * granted. refreshData applies a mode: it stores the number under "mode_type", changes brightness
 * and rotation system settings for modes 2 to 4, and records matching preference flags. It finally
 * calls refreshUI, which marks the image whose number equals the stored mode.
 */
package com.xt.powersave.quick.ui.home

import android.Manifest
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.xt.powersave.quick.R
import com.xt.powersave.quick.app.KSDMyApplication
import com.xt.powersave.quick.dialog.KSDModeSwitchDialog
import com.xt.powersave.quick.dialog.KSDSettingPermissionDialog
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.util.StatusBarHelper
import com.xt.powersave.quick.util.ToastUtils

class KSDModeActivity : BaseKSDActivity() {
    /**
     * Pending action to run once write permission is confirmed; each call to
     * checkAndRequestPermission replaces it, so only the latest tap is resumed after returning
     * from the settings screen.
     */
    private var mthen: (() -> Unit)? = null
    val ss = arrayOf(Manifest.permission.WRITE_SETTINGS)

    override fun setLayoutId(): Int = R.layout.sj_activity_mode

    /**
     * Sets status bar padding and transparency, and stores "isFirst1" as true every time the
     * screen opens.
     */
    override fun initView(bundle: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setTransparent(this)
        PreferenceUtil.put("isFirst1", true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    /**
     * Binds each of the four rows to showModeDialog with its own number, then syncs the selection
     * images with the stored mode so a choice made on an earlier visit is shown.
     */
    override fun initData() {
        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_mode1), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                showModeDialog(1)
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_mode2), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                showModeDialog(2)
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_mode3), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                showModeDialog(3)
            }
        })

        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_mode4), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                showModeDialog(4)
            }
        })
        refreshUI()
    }

    /**
     * Runs the action immediately when the app can already write system settings. Otherwise,
     * unless the user refused before, it shows the explanation dialog; agreeing opens the system
     * screen for this package under request 999, and the action waits in the field until
     * onActivityResult.
     */
    private fun checkAndRequestPermission(mthen: (() -> Unit)? = null) {
        this.mthen = mthen
        if (Settings.System.canWrite(KSDMyApplication.CONTEXT)) {
            mthen?.invoke()
        } else {
            // Once "isRefuse" is stored, this dialog is not offered again from this screen; only a
            // toast appears and the action is dropped.
            if (PreferenceUtil.getBoolean("isRefuse")) {
                ToastUtils.show("请到设置-应用-权限管理中开启修改系统设置权限")
                return
            }
            val mDialog = KSDSettingPermissionDialog(this)
            mDialog.setOnClickListen(object : KSDSettingPermissionDialog.OnClickListen {
                override fun onClickAgree() {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:$packageName")
                    )
                    startActivityForResult(intent, 999)
                }

                override fun onClickRefuse() {
                    PreferenceUtil.put("isRefuse", true)
                }
            })
            mDialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The outcome rests on the current permission state, not on resultCode; when permission is
        // still denied, a toast is shown and the pending action is not run.
        if (requestCode == 999) {
            if (Settings.System.canWrite(KSDMyApplication.CONTEXT)) {
                this.mthen?.invoke()
            } else {
                ToastUtils.show("此功能需要开启权限才可使用")
            }
        } else if (requestCode == 1002) {
            refreshData(1)
        }
    }

    /**
     * Mode 1 opens the custom screen for a result, while modes 2, 3 and 4 open a confirmation
     * dialog whose agree callback passes the chosen mode to refreshData. Both paths sit behind the
     * permission check, and any other number does nothing.
     */
    private fun showModeDialog(type: Int) {
        when (type) {
            1 -> {
                checkAndRequestPermission {
                    val intent = Intent(this, KSDModeCustomActivity::class.java)
                    startActivityForResult(intent, 1002)
                }
            }
            2, 3, 4 -> {
                checkAndRequestPermission {
                    val mDialog = KSDModeSwitchDialog(this, type)
                    mDialog.onClickListen = object : KSDModeSwitchDialog.OnClickListen {
                        override fun onClickAgree(mode: Int) {
                            refreshData(mode)
                        }
                    }
                    mDialog.show()
                }
            }
        }
    }


    /**
     * Stores the mode first so that refreshUI, called at the end, reads the new value. For
     * example, mode 3 sets automatic brightness, light_level 4, all four flags false and rotation
     * 0, then may open location settings.
     */
    fun refreshData(mode: Int) {
        PreferenceUtil.put("mode_type", mode)
        when (mode) {
            // Modes 2 and 3 differ only in the "shock" flag, which is true here and false in mode
            // 3.
            2 -> {
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                )
                PreferenceUtil.put("light_level", 4)
                PreferenceUtil.put("shock", true)
                PreferenceUtil.put("synchro", false)
                PreferenceUtil.put("bluetooth", false)
                // Turns off auto-rotation in the system setting and mirrors that state in
                // "screen_rotation".
                Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                PreferenceUtil.put("screen_rotation", false)

                // If GPS is on, send the user to the location settings to turn it off
                val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
                // The code does not change GPS itself; when the provider is enabled, it opens the
                // location settings screen under request 1001, which onActivityResult does not act
                // on.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent, 1001)
                }
            }
            3 -> {
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                )
                PreferenceUtil.put("light_level", 4)
                PreferenceUtil.put("shock", false)
                PreferenceUtil.put("synchro", false)
                PreferenceUtil.put("bluetooth", false)
                Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                PreferenceUtil.put("screen_rotation", false)

                val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent, 1001)
                }
            }
            // Mode 4 is the only mode that switches brightness to manual and writes a fixed
            // brightness value of 63, paired with light_level 0.
            4 -> {
                Settings.System.putInt(
                    contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                )
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 63)
                PreferenceUtil.put("light_level", 0)
                PreferenceUtil.put("shock", false)
                PreferenceUtil.put("synchro", false)
                PreferenceUtil.put("bluetooth", false)
                Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                PreferenceUtil.put("screen_rotation", false)

                val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivityForResult(intent, 1001)
                }
            }
        }
        refreshUI()
    }

    /**
     * Reads "mode_type" once per image; if the stored value is outside 1 to 4, no image is
     * selected.
     */
    private fun refreshUI() {
        findViewById<ImageView>(R.id.image_mode1).isSelected =
            PreferenceUtil.getInt("mode_type") == 1
        findViewById<ImageView>(R.id.image_mode2).isSelected =
            PreferenceUtil.getInt("mode_type") == 2
        findViewById<ImageView>(R.id.image_mode3).isSelected =
            PreferenceUtil.getInt("mode_type") == 3
        findViewById<ImageView>(R.id.image_mode4).isSelected =
            PreferenceUtil.getInt("mode_type") == 4
    }
}
