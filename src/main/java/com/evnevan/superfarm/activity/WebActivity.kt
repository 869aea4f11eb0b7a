/*
 * Shows a web page under a title bar. Callers open it through startAction, which packs the title
 * and URL as extras that initView reads back.
 */
package com.evnevan.superfarm.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.webkit.WebViewClient
import com.evnevan.core.mvp.BaseActivity
import com.evnevan.core.utils.StatusBarUtil2
import com.evnevan.superfarm.R
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {

    companion object {
        private const val WEB_TITLE = "web_title"
        private const val WEB_URL = "web_url"

        /**
         * Starts the screen from any Context; the two extras are the only input it reads.
         */
        fun startAction(context: Context, title: String, url: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(WEB_TITLE, title)
            intent.putExtra(WEB_URL, url)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView() {
        // White bar with dark icons.
        StatusBarUtil2.darkMode(this, Color.WHITE, 1f)

        iv_back.setOnClickListener { finish() }

        tv_title.text = intent.getStringExtra(WEB_TITLE)
        // Pages (and the links in them) open here rather than in a browser.
        web_view.settings.javaScriptEnabled = true
        web_view.webViewClient = WebViewClient()
        // getStringExtra gives null when the url extra is missing; orEmpty turns that into a
        // non-null String for loadUrl.
        web_view.loadUrl(intent.getStringExtra(WEB_URL).orEmpty())
    }
}
