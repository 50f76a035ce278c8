/*
 * Shows the battery home screen, opens the feature screens and offers an app update. The
 * fragment-scoped KSDBatteryViewModel sends two event streams. Change events store the new battery
 * percent in the percent field and redraw the level icon. Connect events use that stored percent
 * to write the time estimate, and they open the charging screen when the device becomes connected.
 * The mode screen opens only after the WRITE_SETTINGS permission is granted, either at once or
 * after the user returns from the system settings screen. initData sends an update request, and
 * startObserve turns the reply into a version dialog.
 */
package com.xt.powersave.quick.ui.home

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.xt.powersave.quick.R
import com.xt.powersave.quick.app.KSDMyApplication
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.dialog.KSDNewVersionDialog
import com.xt.powersave.quick.dialog.KSDSettingPermissionDialog
import com.xt.powersave.quick.model.KSDBatteryChangeEvent
import com.xt.powersave.quick.model.KSDBatteryConnectEvent
import com.xt.powersave.quick.model.KSDUpdateBean
import com.xt.powersave.quick.model.KSDUpdateInfoBean
import com.xt.powersave.quick.model.KSDUpdateRequest
import com.xt.powersave.quick.ui.base.BaseKSDVMFragment
import com.xt.powersave.quick.ui.phonecool.KSDPhoneCoolingActivity
import com.xt.powersave.quick.util.AppVersionUtil
import com.xt.powersave.quick.util.ChannelUtil
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.util.StringUtils
import com.xt.powersave.quick.util.ToastUtils
import com.xt.powersave.quick.util.VersionUtil
import com.xt.powersave.quick.vm.KSDBatteryViewModel
import com.xt.powersave.quick.vm.KSDMainViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class KSDHomeFragmentNew : BaseKSDVMFragment<KSDMainViewModel>() {

    private var isConnected: Boolean = false
    private var versionDialogYJD: KSDNewVersionDialog? = null

    override fun setLayoutResId(): Int {
        return R.layout.sj_fragment_home_new
    }


    override fun initVM(): KSDMainViewModel {
        return getViewModel()
    }

    override fun initView() {
        PreferenceUtil.put("isFirst1", true)
        // ViewModelProviders scopes this view model to the fragment, so both observers below read
        // from the same instance. Passing this as the owner ties each observer to the fragment's
        // lifecycle.
        val model =
            ViewModelProviders.of(this)[KSDBatteryViewModel::class.java]
        model.connectEvent()
            .observe(
                this,
                object : Observer<KSDBatteryConnectEvent> {
                    override fun onChanged(ksdBatteryConnectEvent: KSDBatteryConnectEvent) {
                        // isConnected starts false, so the charging screen opens only when the
                        // state changes from disconnected to connected. An event that repeats the
                        // current state opens nothing.
                        if (isConnected != ksdBatteryConnectEvent.isConnected) {
                            isConnected = ksdBatteryConnectEvent.isConnected
                            if (isConnected) {
                                startActivity(
                                    Intent(
                                        requireActivity(),
                                        KSDChargingPowerActivity::class.java
                                    )
                                )
                            }
                        }
                        // This runs on every connect event, even when the state did not change. It
                        // is the only place that refreshes the time text, because refreshUI does
                        // not call reftime.
                        reftime(ksdBatteryConnectEvent.isConnected)
                    }
                })
        model.changeEvent().observe(
            this,
            object : Observer<KSDBatteryChangeEvent> {
                override fun onChanged(ksdBatteryChangeEvent: KSDBatteryChangeEvent) {
                    // A repeated percent skips the redraw. The first event always passes because
                    // percent starts at -1.
                    if (percent != ksdBatteryChangeEvent.percent) {
                        percent = ksdBatteryChangeEvent.percent
                        refreshUI(ksdBatteryChangeEvent)
                    }
                }
            })
        // view!! needs the layout to be inflated before initView runs. Each ClickBinder.bind call
        // only starts the matching activity.
        ClickBinder.bind(view!!.findViewById<ImageView>(R.id.iv_home_dcyj), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                startActivity(
                    Intent(requireActivity(), KSDBatteryLifeWarnActivity::class.java)
                )
            }
        })
        ClickBinder.bind(view!!.findViewById<ImageView>(R.id.iv_home_wdgj), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                startActivity(
                    Intent(requireActivity(), KSDPhoneCoolingActivity::class.java)
                )
            }
        })
        ClickBinder.bind(view!!.findViewById<LinearLayout>(R.id.ll_home_cdjl), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                startActivity(
                    Intent(requireActivity(), KSDChargingHistoryActivity::class.java)
                )
            }
        })
        ClickBinder.bind(view!!.findViewById<LinearLayout>(R.id.ll_home_sjxx), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                startActivity(
                    Intent(requireActivity(), KSDPhoneDetailActivity::class.java)
                )
            }
        })
        // The mode screen goes through the permission check, and its launch is passed in as the
        // action to run once access exists.
        ClickBinder.bind(view!!.findViewById<LinearLayout>(R.id.ll_home_sdms), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                checkAndRequestPermission {
                    startActivity(Intent(requireActivity(), KSDModeActivity::class.java))
                }
            }
        })
    }

    /**
     * WRITE_SETTINGS cannot be granted through the normal runtime permission dialog. That is why
     * checkAndRequestPermission tests Settings.System.canWrite and sends the user to the system
     * settings screen.
     */
    val ss = arrayOf("android.permission.WRITE_SETTINGS")

    /**
     * Holds the last requested action so onActivityResult can run it after the user comes back
     * from the settings screen. Each new check replaces it.
     */
    private var mthen: (() -> Unit)? = null

    //动态申请权限
    private fun checkAndRequestPermission(mthen: (() -> Unit)? = null) {
        // The action is stored before any branch, so a later return with code 999 runs the most
        // recent request.
        this.mthen = mthen
        if (Settings.System.canWrite(KSDMyApplication.CONTEXT)) {
            mthen?.invoke()
        } else {
            // Once the user has refused in the dialog, the dialog never appears again. Later taps
            // only show the toast until canWrite becomes true.
            if (PreferenceUtil.getBoolean("isRefuse")) {
                //用户拒绝了
                ToastUtils.show("请到设置-应用-权限管理中开启修改系统设置权限")
            } else {
                val dialog = KSDSettingPermissionDialog(requireContext())
                dialog.setOnClickListen(object : KSDSettingPermissionDialog.OnClickListen {
                    override fun onClickAgree() {
                        PreferenceUtil.put("isFirst1", true)
                        val intent = Intent(
                            Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:${requireContext().packageName}")
                        )
                        // Request code 999 must match the check in onActivityResult, or the stored
                        // action will never run.
                        startActivityForResult(intent, 999)
                    }

                    override fun onClickRefuse() {
                        PreferenceUtil.put("isRefuse", true)
                    }

                })
                dialog.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999) {
            // The settings screen does not report a grant through resultCode, so the permission is
            // checked again here.
            if (Settings.System.canWrite(KSDMyApplication.CONTEXT)) {
                mthen?.invoke()
            } else {
                ToastUtils.show("此功能需要开启权限才可使用")
            }
        }
    }

    private fun refreshUI(ksdBatteryChangeEvent: KSDBatteryChangeEvent) {
        // A non-empty temperature string is parsed to a double and stored in the shared KSDAConfig
        // instance.
        if (!StringUtils.isEmpty(ksdBatteryChangeEvent.batteryTem)) {
            KSDAConfig.getInstance().setBatteryTem(ksdBatteryChangeEvent.batteryTem!!.toDouble())
        }
        view!!.findViewById<TextView>(R.id.tv_electricity_top).setText(ksdBatteryChangeEvent.percent.toString())
        // Reads the field percent, which the observer has already set to the event value. For
        // example, 20 selects ic_battery_one and 96 selects ic_battery_four. A negative value
        // matches no branch and leaves the icon unchanged.
        if (percent in 0..4) {
            view!!.findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery)
        } else if (percent in 5..20) {
            view!!.findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_one)
        } else if (percent in 21..50) {
            view!!.findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_two)
        } else if (percent in 51..95) {
            view!!.findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_three)
        } else if (percent > 95) {
            view!!.findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_four)
        }

    }

    /**
     * Splits fractional hours into whole hours and minutes, with each part made positive. For
     * example, -1.5 gives hours -1 and minutes (-0.5*60) = -30, which is shown as "1小时30分钟".
     */
    private fun getTime(number: Float): String {
        val hours = number.toInt()
        return "${Math.abs(hours)}小时${Math.abs(((number - hours) * 60).toInt())}分钟"
    }

    /**
     * -1 means no battery change event has arrived yet. It is also the value the change observer
     * compares against to skip repeated events.
     */
    private var percent: Int = -1
    private fun reftime(isCharging: Boolean) {
        // A connect event that arrives before the first change event leaves the time text blank.
        if (percent == -1) {
            return
        }
        val batteryManager =
            requireContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val l = batteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
            if (isCharging) {
                // At 100% both labels show the full text, whether or not the device is charging.
                if (percent == 100) {
                    view!!.findViewById<TextView>(R.id.tv_time).setText("已充满")
                    view!!.findViewById<TextView>(R.id.tv_time1).setText("已充满")
                } else {
                    //充电根据手机耗电呢计算公式(battery LEVEL)%，预计需要(100-battery LEVEL)*10/60，分钟
                    // Charging estimate at 10 minutes per missing percent, in hours. At 40% this
                    // is (100 - 40) * 10 / 60 = 10.0, shown as "10小时0分钟".
                    view!!.findViewById<TextView>(R.id.tv_time).setText("预计需要${getTime(((100 - percent) * 10).toFloat() / 60)}充满")
                    view!!.findViewById<TextView>(R.id.tv_time1).setText(getTime(((100 - percent) * 10).toFloat() / 60))
                }
            } else {
                if (percent == 100) {
                    view!!.findViewById<TextView>(R.id.tv_time).setText("已充满")
                    view!!.findViewById<TextView>(R.id.tv_time1).setText("已充满")
                } else {
                    //计算电量 (battery LEVEL)%，预计可用 battery LEVEL*10/60，分钟
                    // Discharge estimate at 10 minutes per remaining percent. At 45% this is 450 /
                    // 60 = 7.5, shown as "7小时30分钟".
                    view!!.findViewById<TextView>(R.id.tv_time).setText("预计可用${getTime(((percent) * 10).toFloat() / 60)}")
                    view!!.findViewById<TextView>(R.id.tv_time1).setText(getTime(((percent) * 10).toFloat() / 60))
                    // The power optimisation screens read these hours.
                    KSDAConfig.getInstance().batteryValue = (((percent) * 10).toFloat() / 60).toDouble()
                }
            }

        }

    }

    var builder: NotificationCompat.Builder? = null
    /**
     * The adapter is fetched once when the fragment is constructed. It is null on devices that
     * have no Bluetooth.
     */
    var bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    var clearSize = 1.0 //清理内存
    var wxSize = 46.0 //微信专清
    var deepSize = 1.0 //深度清理

    override fun initData() {
        // The request names the app source, the install channel and the config key. The reply
        // comes back through updateData, which startObserve watches.
        val provideRequest = KSDUpdateRequest()
        provideRequest.appSource = "ksdC"
        provideRequest.channelName = ChannelUtil.getChannel(requireActivity());
        provideRequest.configKey = "version_message_info"
        mViewModel.getMainUpdate(provideRequest)
    }

    override fun startObserve() {
        // configValue holds a JSON string that Gson parses into KSDUpdateInfoBean.
        mViewModel.updateData
            .observe(this, Observer { update: KSDUpdateBean ->
                val ksdUpdateInfoBean =
                    Gson().fromJson(
                        update.configValue,
                        KSDUpdateInfoBean::class.java
                    )
                // A dialog is only considered when the reply status is 1 and the parsed info has a
                // version id. Without a version id there is nothing to compare with the installed
                // version.
                if (update.status == 1 && ksdUpdateInfoBean != null && ksdUpdateInfoBean.getVersionId() != null) {
                    // The remote version id is compared with the installed version name. The
                    // dialog shows only when VersionUtil.isNewVersion says the remote one is
                    // newer.
                    var shouldUpdate = VersionUtil.isNewVersion(
                        AppVersionUtil.getVersionName(),
                        ksdUpdateInfoBean.getVersionId()!!
                    )
                    if (shouldUpdate) {
                        // The field keeps the latest dialog. Every matching reply builds and shows
                        // a new one, using the body text, download URL and forced-update flag from
                        // the parsed info.
                        versionDialogYJD = KSDNewVersionDialog(
                            requireActivity(),
                            ksdUpdateInfoBean.getVersionId(),
                            ksdUpdateInfoBean.getVersionBody(),
                            ksdUpdateInfoBean.getDownloadUrl(),
                            ksdUpdateInfoBean.getMustUpdate()
                        )
                        versionDialogYJD!!.show()
                    }
                }
            })
    }

}
