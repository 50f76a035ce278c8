/*
 * Shows one of four agreement pages in a WebView, picked by the "url" extra, which holds a
 * preference key rather than an address. onCreate sets the layout, reads the extras through
 * initData, and then runs initViewsAndEvents. That method sets up the WebView and loads the cached
 * URL for the key, or fetches the agreement list, caches it and then calls loadWebView. The
 * WebViewClient loads every URL itself and cancels on certificate errors. On agreement pages it
 * also writes the stored token into localStorage. The activity adds itself to ActivityStack on
 * create and removes itself on destroy.
 */
package com.xt.powersave.quick.ui.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.xt.powersave.quick.R
import com.xt.powersave.quick.apix.KSDRetrofitClient
import com.xt.powersave.quick.util.StatusBarHelper
import com.xt.powersave.quick.util.KeyValueStore
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.util.ToastUtils
import com.xt.powersave.quick.util.ActivityStack

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class KSDH5Activity : AppCompatActivity() {
    private var mInitTitle: String? = null
    private var redirect_url: String? = null
    /**
     * 0 makes initViewsAndEvents fetch the list even when a cached URL exists; any other value
     * tries the cache first.
     */
    private var mType: Int = 0
    /**
     * Expected to be privacy_agreement, user_agreement, sdk_list_agreement or
     * detailed_list_agreement. With a nonzero type and any other key, no when branch matches and
     * nothing loads.
     */
    private var mUrl: String? = null


    /**
     * Copies each received page title into the tv_title header, including a null or empty one.
     */
    val webChomrClient= object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            if (title.isNullOrEmpty()) {
                super.onReceivedTitle(view, title)
            } else {
                super.onReceivedTitle(view, title)
            }
            findViewById<TextView>(R.id.tv_title).also {
                it.text = title
            }
        }
    }//end WebChromeClient


    val webClien = object : WebViewClient() {
        // Always returns true, so the WebView never navigates on its own and every load is issued
        // here. Payment cgi URLs are reloaded with a fixed Referer header, payment-scheme links go
        // to an ACTION_VIEW intent, and anything else is loaded as is.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {
                if (url.startsWith("https://wx.tenpay.com/cgi-bin")) {
                    val uri = Uri.parse(url)
                    redirect_url = uri.getQueryParameter("redirect_url")

                    val header: MutableMap<String, String> = HashMap()
                    header["Referer"] = "https://applinks.example/yql/"

                    findViewById<WebView>(R.id.webView).loadUrl(url, header)

                } else if (url.startsWith("weixin://wap/pay?")) {
                    val intent = Intent()
                    intent.setAction(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(url))
                    // startActivity throws when no installed app handles the scheme. The catch
                    // then shows the not-installed toast and steps the WebView back one page.
                    startActivity(intent)
                } else {
                    findViewById<WebView>(R.id.webView).loadUrl(url)
                }
            } catch (e: Exception) {
                //判断是否安装微信
                ToastUtils.show("检测到您还未安装微信")
                findViewById<WebView>(R.id.webView).goBack()
            }
            return true
        }

        override fun onReceivedSslError(
            view: WebView?,
            sslErrorHandler: SslErrorHandler,
            sslError: SslError?
        ) {
            // Cancelling aborts the load on any certificate error, so such pages never render.
            sslErrorHandler.cancel()
        }

        // Only pages on the cached agreement origin get the token. On API 19 and up, isLoad limits
        // this to the first such page. The older path runs again on every finished agreement page.
        override fun onPageFinished(view: WebView?, url: String?) {
            if (!isAgreementPage(url)) {
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!isLoad) {
                    findViewById<WebView>(R.id.webView).evaluateJavascript(
                        "window.localStorage.setItem('token','${KeyValueStore.getInstance().getString("token")}');",
                        null
                    )
                    isLoad = true
                }
            } else {
                findViewById<WebView>(R.id.webView).loadUrl("javascript:(function(){window.localStorage.setItem('token','${KeyValueStore.getInstance().getString("token")}')})()")
            }


        }


    }//end WebClient


    /**
     * Set after the first injection and never reset, so it lasts for the life of this activity.
     */
    var isLoad = false

    /**
     * Compares origin only, not path. Uri.getPort returns -1 when no port is written, so a cached
     * https base without a port does not match a page that spells out :443. An http page on the
     * same host fails the scheme check.
     */
    private fun isAgreementPage(url: String?): Boolean {
        val key = mUrl ?: return false
        if (key != "privacy_agreement" && key != "user_agreement" &&
            key != "sdk_list_agreement" && key != "detailed_list_agreement") {
            return false
        }
        if (url.isNullOrEmpty()) return false
        val base = PreferenceUtil.getString(key)
        if (base.isNullOrEmpty()) return false
        val pageUri = Uri.parse(url)
        val baseUri = Uri.parse(base)
        return pageUri.host != null &&
            pageUri.scheme.equals(baseUri.scheme, ignoreCase = true) &&
            pageUri.host.equals(baseUri.host, ignoreCase = true) &&
            pageUri.port == baseUri.port
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initData, because every later step looks views up by id in this layout.
        setContentView(setLayoutId())
        try {
            // Any exception from forcing portrait is swallowed and the activity goes on.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        ActivityStack.getInstance().addActivity(this)
        initImmersionBar()
        initData()

    }

    fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_FFFFFF)
            .init()

    }


    protected fun initViewsAndEvents() {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setTransparent(this, false)
        // Runs before any load so the clients and settings apply to the first page.
        initWebView()
        if (mType == 0) {
            getAgreementList()
        } else {

            // Each branch loads the cached URL, or on an empty cache fetches the list, which then
            // loads through loadWebView.
            when (mUrl) {
                "privacy_agreement" ->{
                   val url =  PreferenceUtil.getString("privacy_agreement")
                    if(!url.isNullOrEmpty()){
                        findViewById<WebView>(R.id.webView)?.loadUrl(PreferenceUtil.getString("privacy_agreement"))
                    }else{
                        getAgreementList()
                    }
                }
                "user_agreement" ->{
                    val url =  PreferenceUtil.getString("user_agreement")
                    if(!url.isNullOrEmpty()){
                        findViewById<WebView>(R.id.webView)?.loadUrl(PreferenceUtil.getString("user_agreement"))
                    }else{
                        getAgreementList()
                    }
                }

                "sdk_list_agreement" ->{

                    val url =  PreferenceUtil.getString("sdk_list_agreement")
                    if(!url.isNullOrEmpty()){
                        findViewById<WebView>(R.id.webView)?.loadUrl(PreferenceUtil.getString("sdk_list_agreement"))
                    }else{
                        getAgreementList()
                    }
                }

                "detailed_list_agreement" ->{

                    val url =  PreferenceUtil.getString("detailed_list_agreement")
                    if(!url.isNullOrEmpty()){
                        findViewById<WebView>(R.id.webView)?.loadUrl(PreferenceUtil.getString("detailed_list_agreement"))
                    }else{
                        getAgreementList()
                    }
                }


            }
        }
        initLisenter()

    }


    // Fetches the agreement URLs, caches them, then shows the requested one
    private fun getAgreementList() {
        // Only code 200 with non-null data updates the cache. protocolType 1, 2, 7 and 8 map to
        // the four keys and other types are ignored. When several entries share a type, the last
        // one wins. Retrofit suspends off the main thread; the WebView needs the main one.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // Built on each call; the argument is passed through unchanged.
                val apiService =
                    KSDRetrofitClient(2).getService()
                val result =
                    apiService.getAgreementConfig()
                if (result.code == 200 && result.data != null) {
                    val list = result.data
                    // Non-null after the check above. Null elements are skipped through the safe
                    // calls.
                    list!!.forEach {
                        if (it?.protocolType == 1) {
                            PreferenceUtil.put("privacy_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 2) {
                            PreferenceUtil.put("user_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 7) {
                            PreferenceUtil.put("sdk_list_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 8) {
                            PreferenceUtil.put("detailed_list_agreement", it.protocolUrl)
                        }
                    }
                }
                // Runs on success, on a non-200 code and, through the catch, on any exception. A
                // failed fetch therefore still shows whatever was cached earlier.
                loadWebView()

            } catch (e: Exception) {
                loadWebView()
            }
        }
    }


    /**
     * Unlike initViewsAndEvents, an empty cache here loads the fixed error URL instead of fetching
     * again. That keeps a failed fetch from looping. An unknown or null key also ends on the error
     * URL.
     */
    private fun loadWebView() {
        when (mUrl) {
            "privacy_agreement" -> {
                val url =  PreferenceUtil.getString("privacy_agreement")
                if(!url.isNullOrEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl(PreferenceUtil.getString("privacy_agreement"))
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl(  "https://error/")
                }
            }
            "user_agreement" -> {
                val url =  PreferenceUtil.getString("user_agreement")
                if(!url.isNullOrEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl(PreferenceUtil.getString("user_agreement"))
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl(  "https://error/")

                }
            }
            "sdk_list_agreement" -> {

                val url =  PreferenceUtil.getString("sdk_list_agreement")
                if(!url.isNullOrEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl(PreferenceUtil.getString("sdk_list_agreement"))
                }else{
                   findViewById<WebView>(R.id.webView)?.loadUrl(  "https://error/")

                }
            }
            "detailed_list_agreement" -> {

                val url =  PreferenceUtil.getString("detailed_list_agreement")
                if(!url.isNullOrEmpty()){
                    findViewById<WebView>(R.id.webView)?.loadUrl(PreferenceUtil.getString("detailed_list_agreement"))
                }else{
                    findViewById<WebView>(R.id.webView)?.loadUrl(  "https://error/")

                }
            }
            else -> {
                findViewById<WebView>(R.id.webView)?.loadUrl(  "https://error/")
            }
        }

    }


    private fun initWebView() {
        val settings: WebSettings = findViewById<WebView>(R.id.webView).getSettings()
        // evaluateJavascript and the javascript: URL in onPageFinished need scripts enabled to
        // write localStorage.
        settings.javaScriptEnabled = true
        this.findViewById<WebView>(R.id.webView).webViewClient = webClien
        this.findViewById<WebView>(R.id.webView).webChromeClient = webChomrClient
        settings.setAppCacheEnabled(false)
        // Every load goes to the network, so a changed agreement URL or page content shows without
        // stale copies.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.displayZoomControls = true
        settings.defaultFontSize = 12
    }


    override fun onResume() {
        super.onResume()
        // resumeTimers resumes JavaScript timers for every WebView in the process, not just this
        // one.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
    }


    protected fun getBundleExtras(extras: Bundle) {
        // A missing url becomes an empty string, which matches no key. A missing type becomes 0,
        // which forces a fetch.
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
        mType = extras.getInt("type", 0)

    }


    fun initData() {
        // With no extras, mUrl stays null and mType stays 0, so the list is fetched and the error
        // URL is loaded.
        intent.extras?.let { getBundleExtras(it) }
        initViewsAndEvents()
    }


    fun initLisenter() {
        // The back icon closes the activity without touching WebView history.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key also finishes the activity instead of going back in WebView history.
        // super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removed here to match the addActivity in onCreate. The WebView teardown is wrapped so an
        // exception there is ignored.
        ActivityStack.getInstance().removeActivity(this)
        try {

            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (e: Exception) {

        }
    }


    fun setLayoutId(): Int {
        // onCreate inflates this layout, and it must contain webView, tv_title, rl_top and
        // iv_back.
        return R.layout.sj_app_web_activity
    }

}
