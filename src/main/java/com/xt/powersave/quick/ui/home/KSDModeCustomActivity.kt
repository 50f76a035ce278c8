/*
 * Lets the user build a custom power-saving profile from screen brightness, vibration, sync,
 * Bluetooth, auto-rotation and GPS. Each control stores its state in PreferenceUtil under its own
 * key. Brightness and rotation also change system settings, and vibration buzzes once when it is
 * switched on. Sync and Bluetooth only record the choice. refreshUI reads the same keys back to
 * set the controls, while GPS is read live from LocationManager, since it can only be changed in
 * the system location settings.
 */
package com.xt.powersave.quick.ui.home

import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar

import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.util.StatusBarHelper

/**
 * @ContentDescription 定制省电模式页面
 */
class KSDModeCustomActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_mode_custom;
    }

    /**
     * Binds every control. The check_2 to check_5 toggles share one pattern: read the stored flag,
     * act on its negation, store the negation and mark the button selected to match.
     */
    override fun initView(bundle: Bundle?) {
        val topLL = findViewById<RelativeLayout>(R.id.rl_top)
        // The padding keeps the top bar clear of the status bar once it is made transparent on the
        // next line.
        StatusBarHelper.setStatusBarPadding(this, topLL)
        StatusBarHelper.setTransparent(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<SeekBar>(R.id.seekbar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // The top value 255 means automatic brightness and is stored as level 4. Any other
                // value is applied as a manual brightness and stored as progress / 64, so 0..254 maps to
                // levels 0..3, for example 130 / 64 = 2.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // fromUser is not checked, so a progress change made in code writes system
                    // settings just as a drag does. Settings.System writes need the app to hold
                    // the write-settings permission.
                    if (progress == 255) {
                        PreferenceUtil.put("light_level", 4)
                        Settings.System.putInt(
                            contentResolver,
                            Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                        );
                    } else {
                        Settings.System.putInt(
                            contentResolver,
                            Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                        );
                        Settings.System.putInt(
                            contentResolver,
                            Settings.System.SCREEN_BRIGHTNESS, progress
                        );

                        PreferenceUtil.put("light_level", progress / 64)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }

            })

        ClickBinder.bind(findViewById(R.id.iv_check_2), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                // The device vibrates for 1500 ms only when the flag goes from false to true.
                // Turning it off is silent.
                val currentStatus = PreferenceUtil.getBoolean("shock")
                if (!currentStatus) {
                    val mVibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    mVibrator.vibrate(1500L)
                }
                PreferenceUtil.put("shock", !currentStatus)
                findViewById<ImageButton>(R.id.iv_check_2).isSelected = !currentStatus
            }
        })

        ClickBinder.bind(findViewById(R.id.iv_check_3), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                // Only the stored flag and the button change here. No system sync setting is
                // touched.
                val currentStatus = PreferenceUtil.getBoolean("synchro")
                PreferenceUtil.put("synchro", !currentStatus)
                findViewById<ImageButton>(R.id.iv_check_3).isSelected = !currentStatus
            }
        })

        ClickBinder.bind(findViewById(R.id.iv_check_4), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                // As with sync, only the flag and the button change. The Bluetooth adapter is not
                // switched here.
                val currentStatus = PreferenceUtil.getBoolean("bluetooth")
                PreferenceUtil.put("bluetooth", !currentStatus)
                findViewById<ImageButton>(R.id.iv_check_4).isSelected = !currentStatus
            }
        })

        ClickBinder.bind(findViewById(R.id.iv_check_5), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                val currentStatus = PreferenceUtil.getBoolean("screen_rotation")
                // ACCELEROMETER_ROTATION is set to 1 when turning on and to 0 when turning off, so
                // the system auto-rotate follows the stored flag.
                if (!currentStatus) {
                    Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
                } else {
                    Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                }
                PreferenceUtil.put("screen_rotation", !currentStatus)
                findViewById<ImageButton>(R.id.iv_check_5).isSelected = !currentStatus
            }
        })

        ClickBinder.bind(findViewById(R.id.iv_check_6), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                // GPS is not toggled directly. The system location settings open instead, and
                // request code 1001 is matched in onActivityResult.
                val intent = Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1001)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so whatever the settings screen returns, the button takes the
        // GPS provider's state at that moment.
        if (requestCode == 1001) {
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            val isGpsProvider: Boolean =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            findViewById<ImageButton>(R.id.iv_check_6).isSelected = isGpsProvider
        }
    }

    override fun initData() {
        refreshUI()
    }


    /**
     * Sets every control from stored state, except GPS, which is queried.
     */
    private fun refreshUI() {
        val light = PreferenceUtil.getInt("light_level")
        // If the seek bar listener is already attached, setting progress here fires
        // onProgressChanged with fromUser false, which rewrites the brightness settings and
        // light_level. For example, level 3 gives 254, and 254 / 64 = 3, so the level survives the
        // round trip.
        if (light == 4) {
            findViewById<SeekBar>(R.id.seekbar).progress = 255;
        } else {
            // A level is restored at the top of its band: (level + 1) * 64 - 1, so level 2 gives
            // 191. Level 3 stops at 254, below the automatic value 255.
            findViewById<SeekBar>(R.id.seekbar).progress = minOf((light + 1) * 64 - 1, 254);
        }

        // Stores the level just read, so light_level matches what the seek bar now shows.
        PreferenceUtil.put("light_level", light)

        findViewById<ImageButton>(R.id.iv_check_2).isSelected =
            PreferenceUtil.getBoolean("shock")

        findViewById<ImageButton>(R.id.iv_check_3).isSelected =
            PreferenceUtil.getBoolean("synchro")

        findViewById<ImageButton>(R.id.iv_check_4).isSelected =
            PreferenceUtil.getBoolean("bluetooth")

        findViewById<ImageButton>(R.id.iv_check_5).isSelected =
            PreferenceUtil.getBoolean("screen_rotation")

        // GPS state is taken from LocationManager each time refreshUI runs, so changes made
        // outside this screen show up.
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        val isGpsProvider: Boolean =
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        findViewById<ImageButton>(R.id.iv_check_6).isSelected = isGpsProvider
    }


}
