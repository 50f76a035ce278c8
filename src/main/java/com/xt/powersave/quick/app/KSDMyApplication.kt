/*
 * Application class that sets up shared services when a process starts and watches activity
 * lifecycle events. onCreate stores the application context, initializes MMKV and gives WebView a
 * per-process data directory. It then stops unless the process name equals the package string;
 * otherwise it starts Koin, sets the load-more view, records the channel, runs initUmeng only when
 * the agreement is accepted, and shows the foreground notification. The lifecycle callbacks are
 * registered only inside initUmeng, so the resume tracking and pause handling below run only after
 * that call.
 */
package com.xt.powersave.quick.app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.webkit.WebView
import android.widget.Toast
import androidx.multidex.MultiDex
import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.xt.powersave.quick.config.AgreementPrefs
import com.xt.powersave.quick.service.KSDFrontNotify
import com.xt.powersave.quick.util.ActivityStack
import com.xt.powersave.quick.util.ChannelUtil
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.view.roundview.CustomLoadMoreView
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates

class KSDMyApplication : Application(), Application.ActivityLifecycleCallbacks {
    private var toast: Toast? = null
    private var handler: Handler = Handler()
    private val appPackageName = "com.xt.powersave.quick"
    private val rootPaths = arrayOf(
        "/system/app/Superuser.apk",
        "/sbin/su",
        "/system/bin/su",
        "/system/xbin/su",
        "/data/local/xbin/su",
        "data/local/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/su/bin/su"
    )

    companion object ContextProvider {
        // Delegates.notNull makes any read before onCreate assigns it throw IllegalStateException.
        var CONTEXT: Context by Delegates.notNull()
    }

    override fun onCreate() {
        super.onCreate()

        // 保持上下文，方便后面使用
        CONTEXT = applicationContext
        val application = this
        //  mmkv 初始化
        MMKV.initialize(application)
        // From Android P, WebView cannot share one data directory across processes, and the suffix
        // must be set before any WebView is used; the main process, whose name equals packageName,
        // keeps the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val process: String? = readProcessName(application)
            if (process != null && packageName != process) {
                WebView.setDataDirectorySuffix(process)
            }
        }

        // A process whose name differs, or whose name could not be read (null), returns here with
        // only the context and MMKV set up.
        if (!TextUtils.equals(appPackageName, readProcessName(application))) {
            return
        }
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@KSDMyApplication)
            modules(getModules())
        }
        LoadMoreModuleConfig.defLoadMoreView = CustomLoadMoreView()
        MMKV.initialize(application)
        //记录应用渠道
        recordChannel()
        // Because initUmeng also registers the lifecycle callbacks, an unaccepted agreement leaves
        // onActivityResumed and onActivityPaused inactive.
        if (AgreementPrefs.agreementStatus) {
            //友盟
            initUmeng()
        }
        //显示前台通知
        KSDFrontNotify.showNotification(this)
    }

    /**
     * preInit runs before init. Each call registers this object as lifecycle callbacks again, so
     * calling it twice makes every callback run twice.
     */
    fun initUmeng() {
        val application = this
        /**
         * 第一个参数是上下文，第二个参数是AppKey，第三个是渠道，第四个是：设备类型，应填写 UMConfigure.DEVICE_TYPE_PHONE
         */
        com.umeng.commonsdk.UMConfigure.preInit(application, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(application))
        com.umeng.commonsdk.UMConfigure.init(application, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(application), UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        com.umeng.commonsdk.UMConfigure.setProcessEvent(true)
        //注册Activity生命周期回调
        application.registerActivityLifecycleCallbacks(this)
    }

    private fun recordChannel() {
        // Stored under "dst_chl" on every main-process start, replacing any earlier value.
        PreferenceUtil.putString("dst_chl", ChannelUtil.getChannel(this))
    }

    /**
     * 获取当前进程名
     *
     * @return 进程名，读取失败时为 null
     */
    private fun readProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        return try {
            BufferedReader(FileReader(File("/proc/self/cmdline"))).use { reader ->
                reader.readLine().trim { it <= ' ' }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so the secondary dex files are loaded before onCreate or any
        // class in them is touched.
        MultiDex.install(base)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Tracks the most recently resumed activity in ActivityStack.
        ActivityStack.getInstance().setCurrentActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        val className = activity.javaClass.name
        // Checks whether the class name contains one of these ad SDK package strings; when such an
        // activity pauses, pending handler work and the toast are cancelled.
        if (className.contains("com.kwad.sdk") || className.contains("com.qq.e") || className.contains("com.baidu.mobads") || className.contains(
                "com.bytedance.sdk"
            )
        ) {
            handler.removeCallbacksAndMessages(null)
            if (toast != null) {
                toast!!.cancel()
            }
        }
        // Uses contains rather than equality, so any class name that includes one of these four
        // names matches.
        if (className.contains("YJDeepClearActivity") || className.contains("YJBatteryOptActivity") || className.contains(
                "YJPhoneSpeedActivity"
            ) || className.contains("YJPhoneHCoolingActivity")
        ) {
            val activityManager: ActivityManager =
                CONTEXT.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // getRunningTasks is called up to three times, and topActivity!! throws if the task
            // reports no top activity.
            if (activityManager.getRunningTasks(1) != null && activityManager.getRunningTasks(
                    1
                ).size != 0
            ) {
                val topActivity = activityManager.getRunningTasks(1)[0].topActivity
                //获取栈顶Activity的类名
                val activityName = topActivity!!.className
                // 如果是以下页面就不进行关闭处理
                if (!activityName.contains("YJDeepClearActivity") && !activityName.contains(
                        "YJBatteryOptActivity"
                    ) && !activityName.contains(
                        "YJPhoneSpeedActivity"
                    ) && !activityName.contains("YJPhoneHCoolingActivity") && !activityName.contains(
                        "com.qq.e"
                    ) && !activityName.contains("com.bytedance.sdk.openadsdk") && !activityName.contains(
                        "com.kwad.sdk"
                    ) && !activityName.contains("com.baidu.mobads") && !activityName.contains(
                        "com.lazycat.monetization.activity.OnePixelActivity"
                    )
                ) {
                    // Example: if YJBatteryOptActivity pauses while the top activity is some other
                    // app screen, it is finished; if the top is one of the listed feature pages or
                    // a com.qq.e ad page, it stays.
                    activity.finish()
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
