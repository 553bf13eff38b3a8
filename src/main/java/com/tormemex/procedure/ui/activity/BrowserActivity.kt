/*
 * Loads one URL into a WebView below the base toolbar and keeps the toolbar title in step with the
 * page. initToolBar stores the title view, so the WebChromeClient can later write the page's own
 * title there when no title extra was given. Back steps through the page history before the screen
 * closes, and the WebView is destroyed together with the activity.
 */
package com.tormemex.procedure.ui.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.base.BaseActivity
import kotlinx.android.synthetic.main.activity_browser.*

/** A web page in the app: extras "url" (required) and "title" (else the page's own title). */
class BrowserActivity : BaseActivity() {
    private var titleTV: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolBar(R.layout.activity_browser)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of opening
        // another app.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                if (intent.getStringExtra("title").isNullOrEmpty()) titleTV?.text = title
            }
        }
        // A missing url extra loads an empty string.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initToolBar(toolbar: Toolbar?, titleView: TextView?, rightTextView: TextView?, rightImageView: ImageView?) {
        super.initToolBar(toolbar, titleView, rightTextView, rightImageView)
        titleTV = titleView
        titleView?.text = intent.getStringExtra("title") ?: ""
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
