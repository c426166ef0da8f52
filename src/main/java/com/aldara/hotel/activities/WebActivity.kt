/*
 * Shows the page named by the url intent extra in a WebView with JavaScript and DOM storage on and
 * file access off. A WebChromeClient keeps the header title in step with the title the page
 * reports.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {


    var url: String? = ""
    override fun getLayoutId(): Int = R.layout.activity_web

    override fun showSuccess(msg: String) {

    }

    override fun initIntentData(intent: Intent) {
        // This is null when the extra is absent, and loadUrl(url!!) then throws.
        url = intent.getStringExtra("url")
    }

    override fun initView() {
        extendView(findViewById(R.id.naviView))
        iv_back.setOnClickListener { finish() }
        val set = web.getSettings()
        set.setJavaScriptEnabled(true)
        set.setDomStorageEnabled(true) // 开启 DOM storage API 功能
        set.setAllowFileAccess(false)//禁止访问文件
        set.setAllowFileAccessFromFileURLs(false) //禁止JS读取本地文件
        set.setAllowUniversalAccessFromFileURLs(false) //禁止JS跨域访问非http协议
        set.setSavePassword(false)
        // Removes any objects registered under these names, so page scripts cannot reach them.
        web.removeJavascriptInterface("searchBoxJavaBridge_")
        web.removeJavascriptInterface("accessibility");
        web.removeJavascriptInterface("accessibilityTraversal");
        web.loadUrl(url!!)
        web.setWebChromeClient(object :WebChromeClient(){
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                tv_title.text = title
            }
        })
        // This is read right after loadUrl is called, so it is only a first value, which
        // onReceivedTitle overwrites once the page reports its title.
        tv_title.text = web.title
    }
}
