/*
 * Builds a settings screen that shows the app version, a toggle stored in KSDAConfig.checkStatus,
 * and rows that log an analytics event and open a web page, activity or dialog. The update row
 * starts a main-dispatcher coroutine that sends a KSDUpdateRequest through KSDRetrofitClient and
 * parses the returned configValue JSON into KSDUpdateInfoBean. It shows KSDNewVersionDialog only
 * when status is 1 and VersionUtil reports a newer version; most other outcomes show the same
 * latest-version toast. Account cancellation runs through two KSDUnRegistAccountDialog steps and
 * user deletion through one KSDDeleteUserDialog, and each path ends by posting mGoUnlockTask on
 * handler after 3000 ms.
 */
package com.xt.powersave.quick.ui.mine

import android.os.Handler
import android.os.Looper
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.xt.powersave.quick.R
import com.xt.powersave.quick.apix.KSDApiResult
import com.xt.powersave.quick.apix.KSDRetrofitClient
import com.xt.powersave.quick.config.AgreementPrefs
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.dialog.KSDDeleteUserDialog
import com.xt.powersave.quick.dialog.KSDNewVersionDialog
import com.xt.powersave.quick.dialog.KSDUnRegistAccountDialog
import com.xt.powersave.quick.model.KSDUpdateBean
import com.xt.powersave.quick.model.KSDUpdateInfoBean
import com.xt.powersave.quick.model.KSDUpdateRequest
import com.xt.powersave.quick.ui.base.BaseKSDFragment
import com.xt.powersave.quick.ui.web.WebHelper
import com.xt.powersave.quick.ext.confirm
import com.xt.powersave.quick.util.ActivityStack
import com.xt.powersave.quick.util.AppVersionUtil
import com.xt.powersave.quick.util.ChannelUtil
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.DeviceUtils
import com.xt.powersave.quick.util.ToastUtils
import com.xt.powersave.quick.util.VersionUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class KSDMeFragment : BaseKSDFragment() {
    /**
     * Both dialogs are created on the first tap and reused after that, and their confirm listener
     * is set again on every tap.
     */
    var YJUnRegistAccountDialog: KSDUnRegistAccountDialog? = null
    var YJDeleteUserDialog: KSDDeleteUserDialog? = null
    /**
     * The second cancellation step is built with mode 1 in showUnRegistAccoutTwo, while the first
     * step uses mode 0.
     */
    private var YJUnRegistAccountDialogTwo: KSDUnRegistAccountDialog? = null

    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private var manufacturer:String? = null
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        // An update check still in flight stops with the fragment.
        updateJob?.cancel()
    }
    /**
     * Every lookup here goes through requireView(), which throws when the fragment has no view, so
     * this method must run only after the layout is inflated.
     */
    override fun initView() {
        manufacturer = DeviceUtils.getManufacturer()

        requireView().findViewById<TextView>(R.id.tv_version).text = "V " + AppVersionUtil.getVersionName()
        // The toggle's selected state mirrors the stored flag, and each tap flips it and writes it
        // back. For example, a stored false shows unselected, and one tap selects it and stores
        // true.
        requireView().findViewById<ImageButton>(R.id.iv_check).isSelected =KSDAConfig.getInstance().checkStatus
        requireView().findViewById<ImageButton>(R.id.iv_check).confirm {
            requireView().findViewById<ImageButton>(R.id.iv_check).isSelected=
                !requireView().findViewById<ImageButton>(R.id.iv_check).isSelected
            KSDAConfig.getInstance().checkStatus=requireView().findViewById<ImageButton>(R.id.iv_check).isSelected
        }

        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.rl_update1), object :
            ClickBinder.ClickListener {
            override fun onEventClick() {
//                更新
                MobclickAgent.onEvent(requireActivity(),"jcgx")
                // The request fields are fixed strings plus the channel from ChannelUtil, and
                // configKey names the server entry whose configValue carries the version info as
                // JSON.
                val reqData = KSDUpdateRequest()
                reqData.appSource = "ksdC"
                reqData.channelName = ChannelUtil.getChannel(
                    requireActivity()
                )
                reqData.configKey = "version_message_info"
                // Retrofit suspends off the main thread; the dialog and toasts need the main
                // dispatcher. The job is kept in updateJob.
                updateJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val service = KSDRetrofitClient(2).getService()
                        // getUpdate is a suspend call, so it can only be made inside the launched
                        // coroutine.
                        val apiResult: KSDApiResult<KSDUpdateBean> = service.getUpdate(reqData)
                        // Parsing happens only for code 200 with non-null data and a non-empty
                        // configValue. Every other branch down to the catch shows the
                        // latest-version toast.
                        if (apiResult.code ===200) {
                            if (apiResult.data != null) {
                                val update = apiResult.data!!
                                if (update!!.configValue !=null && update!!.configValue!!.isNotEmpty()) {
                                    // Malformed JSON makes Gson throw, and the catch below turns
                                    // that into the same toast.
                                    val info = Gson().fromJson(
                                        update!!.configValue,
                                        KSDUpdateInfoBean::class.java
                                    )
                                    // When status is 1 but info or its versionId is null, neither
                                    // the dialog nor a toast appears.
                                    if (update.status ===1) {
                                        if (info != null && info.versionId != null) {
                                            // The installed version name is passed first and the
                                            // server's versionId second, and the dialog opens only
                                            // when isNewVersion returns true.
                                            if (VersionUtil.isNewVersion(
                                                    AppVersionUtil.getVersionName(),
                                                    info.versionId!!
                                                )
                                            ) {
                                                // The !! on versionBody, downloadUrl and mustUpdate
                                                // throws if any of them is null, and the catch turns
                                                // that into the toast instead of a dialog.
                                                versionDialogYJD =
                                                    KSDNewVersionDialog(requireActivity(),
                                                        info.versionId!!,
                                                        info.versionBody!!,
                                                        info.downloadUrl!!,
                                                        info.mustUpdate!!)
                                                versionDialogYJD!!.show()
                                            } else {
                                                ToastUtils.show("您已是最新版本")
                                            }
                                        }
                                    } else {
                                        ToastUtils.show("您已是最新版本")
                                    }
                                } else {
                                    ToastUtils.show("您已是最新版本")
                                }
                            } else {
                                ToastUtils.show("您已是最新版本")
                            }
                        } else {
                            ToastUtils.show("您已是最新版本")
                        }
                    } catch (e: Exception) {
                        ToastUtils.show("您已是最新版本")
                    }
                }

            }
        })

        // Each web row passes WebHelper.showWeb1 a page key and the title shown for that page.
        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.rl_invite1), object :
            ClickBinder.ClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(),"xhys")
                WebHelper.showWeb1(
                    requireActivity(),
                    "user_agreement",
                    "用户协议"
                )

            }

        })
        //关于我们
        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.rl_gywm), object :
            ClickBinder.ClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(),"gywm")
                requireActivity().startActivity<KSDAboutUsActivity>()
            }

        })
        //意见反馈
        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.rl_yjfk), object :
            ClickBinder.ClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(),"yjfk")
                requireActivity().startActivity<KSDFeedbackActivity>()
            }

        })
        //隐私协议
        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.rl_ys), object :
            ClickBinder.ClickListener {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(),"ysxy")

                    WebHelper.showWeb1(
                        requireActivity(),
                        "privacy_agreement",
                        "隐私政策"
                    )
            }

        })
        //注销账号
        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.rl_account_unregist), object : ClickBinder.ClickListener{
            override fun onEventClick() {
                // Agreeing in this first dialog only opens the second one, so two confirmations
                // are needed before the exit task is posted.
                if (YJUnRegistAccountDialog == null) {
                    YJUnRegistAccountDialog = KSDUnRegistAccountDialog(requireActivity(), 0)
                }
                YJUnRegistAccountDialog!!.setSurekListen(object : KSDUnRegistAccountDialog.OnClickListen{
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                YJUnRegistAccountDialog!!.show()
            }

        })
        //第三方sdk列表
        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.rl_sdk), object :
            ClickBinder.ClickListener {
            override fun onEventClick() {
                    WebHelper.showWeb1(
                        requireActivity(),
                        "sdk_list_agreement",
                        "第三方SDK列表"
                    )
            }

        })

        //收集个人信息
        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.rl_detailed), object :
            ClickBinder.ClickListener {
            override fun onEventClick() {
                    WebHelper.showWeb1(
                        requireActivity(),
                        "detailed_list_agreement",
                        "收集个人信息明示清单"
                    )
            }

        })
        //用户删除
        ClickBinder.bind(requireView().findViewById<RelativeLayout>(R.id.rl_delete_user), object : ClickBinder.ClickListener{
            override fun onEventClick() {
                // Deletion needs a single confirmation: onClickSure shows the toast and posts the
                // exit task directly.
                if (YJDeleteUserDialog == null) {
                    YJDeleteUserDialog = KSDDeleteUserDialog(requireActivity())
                }
                YJDeleteUserDialog!!.setSureListen(object : KSDDeleteUserDialog.OnClickListen{
                    override fun onClickSure() {
                        Toast.makeText(requireActivity(),"已撤销协议，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                        // The 3000 ms delay matches the three seconds promised in the toast, which
                        // gives it time to show before the app closes.
                        handler.postDelayed(mGoUnlockTask,3000)
                    }
                })
                YJDeleteUserDialog!!.show()
            }

        })

    }

    /**
     * Each update tap replaces this reference, so onDestroy cancels only the most recently
     * launched check.
     */
    var updateJob : Job?=null

    /**
     * This holds the last update dialog shown, and a new instance replaces it on each positive
     * check.
     */
    var versionDialogYJD: KSDNewVersionDialog ?=null

    /**
     * This is the second cancellation step, reached only from the first dialog's onClickAgree.
     * Confirming here posts the same exit task as user deletion.
     */
    fun showUnRegistAccoutTwo(){
        if (YJUnRegistAccountDialogTwo == null) {
            YJUnRegistAccountDialogTwo = KSDUnRegistAccountDialog(requireActivity(), 1)
        }
        YJUnRegistAccountDialogTwo!!.setSurekListen(object : KSDUnRegistAccountDialog.OnClickListen{
            override fun onClickAgree() {
                Toast.makeText(requireActivity(),"已注销，3s后将自动退出应用",Toast.LENGTH_SHORT).show()
                handler.postDelayed(mGoUnlockTask,3000)
            }
        })
        YJUnRegistAccountDialogTwo!!.show()
    }

    /**
     * Both confirmation flows post mGoUnlockTask on this handler, which is separate from mHandler.
     */
    var handler = Handler()
    //    清除协议状态并退出应用
    val mGoUnlockTask = object : Runnable {
        override fun run() {
            // Clearing the queue first drops any other pending copy of this task, for example when
            // both flows were confirmed, so the reset and exit run once.
            handler.removeCallbacksAndMessages(null) //取消handler全部的消息队列
            handler.removeCallbacksAndMessages(null) //取消handler全部的消息队列
            // The toggle flag and the agreement flag are both set to false before ActivityStack
            // closes the app.
            KSDAConfig.getInstance().checkStatus = false
            AgreementPrefs.agreementStatus = false
            ActivityStack.getInstance().exitApp()

        }
    }

    /**
     * This returns the layout used for this screen.
     */
    override fun setLayoutResId(): Int {
        return R.layout.sj_fragment_me
    }

    /**
     * This is left empty because all setup happens in initView.
     */
    override fun initData() {
    }

}
