/*
 * Shows either a remote page or a raw HTML fragment in a WebView, as chosen by the "url" extra,
 * with the "title" extra as the header. bindEvent sets mUrl, configures the view and installs both
 * clients; loadContent, run from initData, needs mUrl already set, and isLoadedOrigin reads the
 * same field. The WebViewClient keeps http and https links inside the page and hands other schemes
 * to outside activities. The WebChromeClient swaps in a full-screen landscape overlay for custom
 * views and restores portrait when it ends. Back steps through page history before the activity
 * closes.
 */
package com.selretro.darenzhijia.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import java.net.URISyntaxException

/**
 * 本地WebView
 */
class WebActivity : BaseAppActivity() {

    /**
     * Holds either an http(s) address or an HTML body. When the extra is absent it is empty:
     * loadContent then renders an empty body, and isLoadedOrigin finds no host.
     */
    private var mUrl = ""

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            onBackPressed()
        }

        // tvRight closes the activity outright, while ivReturn goes through onBackPressed and so
        // steps back through page history first.
        findViewById<TextView>(R.id.tvRight).text = "关闭"
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE

        mUrl = intent.getStringExtra("url") ?: ""
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title") ?: ""

        //webView
        findViewById<WebView>(R.id.mWebView).clearCache(true)
        findViewById<WebView>(R.id.mWebView).clearHistory()
        findViewById<WebView>(R.id.mWebView).settings?.apply {
            javaScriptEnabled = true
            //支持通过JS打开新窗口
            javaScriptCanOpenWindowsAutomatically = true
            //不使用缓存
            cacheMode = WebSettings.LOAD_NO_CACHE
            //应用可以有缓存
            setAppCacheEnabled(true)
            //是否适配http和https
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            domStorageEnabled = true
            //设置webView放大功能
            setSupportZoom(true)
            loadWithOverviewMode = true
            //任意比例缩放
            useWideViewPort = true
            builtInZoomControls = true
            findViewById<WebView>(R.id.mWebView).setInitialScale(25)
            textZoom = 100
            loadWithOverviewMode = true
        }

        findViewById<WebView>(R.id.mWebView).webViewClient = object : WebViewClient() {

            // Every branch returns true, so the WebView never follows a link on its own; http and
            // https URLs are loaded explicitly into the same view at the end.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                try {
                    val requestUrl = url ?: ""
                    if (requestUrl.startsWith("intent://")) {
                        try {
                            val intent = Intent.parseUri(requestUrl, Intent.URI_INTENT_SCHEME)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null

                            val apps = packageManager.queryIntentActivities(intent, 0)
                            if (apps.isNotEmpty()) {
                                startActivityIfNeeded(intent, -1)
                            }
                            return true
                        } catch (e: URISyntaxException) {
                            e.printStackTrace()
                        }
                    }
                    // Any other non-http scheme, such as tel: or a custom app scheme, goes to
                    // ACTION_VIEW and this activity finishes. If no app handles it, startActivity
                    // throws before finish, so the page stays and the error is logged.
                    if (!requestUrl.startsWith("http")) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl))
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(intent)
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Reached for http and https URLs, and also when the outer catch has fired.
                view?.loadUrl(url)
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                Log.e("SslError", error?.primaryError.toString())
                // Cancelling the handler stops loading any page with a certificate error; only the
                // primary error code is logged.
                handler?.cancel()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
            }
        }

        findViewById<WebView>(R.id.mWebView).webChromeClient = object : WebChromeClient() {

            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                // 允许当前加载页面所在来源获取地理位置权限
                val allowed = isLoadedOrigin(origin)
                // The third argument uses the same value for retain, so WebView keeps the decision
                // beyond the current page.
                callback?.invoke(origin, allowed, allowed)
                super.onGeolocationPermissionsShowPrompt(origin, callback)
            }

            // Holds the full-screen view the page supplies, such as a video element, while it is
            // shown; null means no overlay is active.
            private var mCustomView: View? = null
            private var mCustomViewCallback: CustomViewCallback? = null
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                super.onShowCustomView(view, callback)
                // if a view already exists then immediately terminate the new one
                if (mCustomView != null) {
                    callback.onCustomViewHidden()
                    return
                }
                //自定义View 添加一个view浮层
                mCustomView = view
                // The overlay goes into mFrameLayout and the WebView is hidden, so the custom view
                // fills the screen. The callback is kept for onHideCustomView.
                findViewById<FrameLayout>(R.id.mFrameLayout).addView(mCustomView)
                mCustomViewCallback = callback
                //隐藏webView
                findViewById<WebView>(R.id.mWebView).visibility = View.GONE
                //全屏播放
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                //显示webView
                findViewById<WebView>(R.id.mWebView).visibility = View.VISIBLE
                if (mCustomView == null) {//不是全屏播放状态
                    return
                }
                // Reverses onShowCustomView: hides and removes the overlay, tells WebView through
                // the saved callback that it is gone, and clears the field so a later show is
                // accepted. It then locks the screen back to portrait.
                mCustomView!!.visibility = View.GONE
                findViewById<FrameLayout>(R.id.mFrameLayout).removeView(mCustomView)
                mCustomViewCallback!!.onCustomViewHidden()
                mCustomView = null
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

    }

    override fun initData() {
        loadContent()
    }

    override fun initView(): Int {
        return R.layout.activity_web
    }

    override fun onPause() {
        // Pauses the WebView's extra processing while the activity is not in the foreground;
        // onResume undoes it.
        findViewById<WebView>(R.id.mWebView).onPause()
        super.onPause()
    }

    override fun onResume() {
        findViewById<WebView>(R.id.mWebView).onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity's own teardown, and the ?. covers a layout
        // without the view.
        findViewById<WebView>(R.id.mWebView)?.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back steps through page history first and closes the activity only when no history is
        // left or the view is absent.
        if (findViewById<WebView>(R.id.mWebView) == null) {
            finish()
        } else if (findViewById<WebView>(R.id.mWebView).canGoBack()) {
            findViewById<WebView>(R.id.mWebView).goBack()
        } else {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Other keys get the default handling. The back key repeats onBackPressed's logic and is
        // always consumed by returning true.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        if (findViewById<WebView>(R.id.mWebView) == null) {
            finish()
        } else if (findViewById<WebView>(R.id.mWebView).canGoBack()) {
            findViewById<WebView>(R.id.mWebView).goBack()
        } else {
            finish()
        }
        return true
    }

    private fun loadContent() {
        // Matching ignores case, and any value starting with https also starts with http, so every
        // http or https address loads as a URL. Anything else, such as "<p>hi</p>", is wrapped by
        // getHtmlData and rendered as HTML.
        if (mUrl.startsWith("http", true) ||
                mUrl.startsWith("https", true)) {
            findViewById<WebView>(R.id.mWebView).loadUrl(mUrl)
        } else {
            findViewById<WebView>(R.id.mWebView).loadDataWithBaseURL(null,
                    getHtmlData(mUrl),
                    "text/html",
                    "utf-8",
                    null)
        }
        findViewById<WebView>(R.id.mWebView).visibility = View.VISIBLE
    }

    private fun isLoadedOrigin(origin: String?): Boolean {
        if (origin.isNullOrEmpty()) return false
        // When mUrl is an HTML fragment, Uri.parse finds no host in it, so geolocation is refused
        // for such content.
        val page = Uri.parse(mUrl)
        val requested = Uri.parse(origin)
        val host = page.host ?: return false
        // Only an exact scheme, host and port match with the loaded page is granted, and scheme
        // and host ignore case. For example, with an https page on host A and no port, an https
        // origin on host a matches because both ports are -1. The same host with port 8443 gives
        // -1 against 8443 and is refused.
        return page.scheme.equals(requested.scheme, true) &&
                host.equals(requested.host, true) &&
                page.port == requested.port
    }

    // 让图片适配手机屏幕分辨率
    private fun getHtmlData(bodyHTML: String): String {
        // The viewport meta fits the page to the device width with zoom disabled, and the img rule
        // caps images at the screen width while keeping their aspect ratio. The body is inserted
        // as-is, without escaping.
        val head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>"
        return head + bodyHTML + "</body></html>"
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        // Runs when an orientation change reaches this activity, for example from the
        // requestedOrientation set by the chrome client. Landscape hides the status bar for
        // full-screen playback and portrait shows it again; any other orientation leaves the flags
        // unchanged.
        when (config.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
        }
    }
}
