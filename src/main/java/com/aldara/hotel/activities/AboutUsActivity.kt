/*
 * Shows the about screen: it sets the header title and version text, closes on back, and wires
 * three rows that each open WebActivity with a different URL under the "url" key. All setup
 * happens in initView, and the intent and success callbacks are left empty.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.Constants

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
       return R.layout.activity_about_us
    }

    override fun initIntentData(intent: Intent) {

    }

    override fun initView() {
        val nav=findViewById<View>(R.id.naviView)
        // The !! throws here if the layout has no naviView, before any other view is bound.
        extendView(nav!!)

        val tvTitle=findViewById<TextView>(R.id.tv_title)
        tvTitle.text="关于我们"
        val ivBack=findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }
        val tvVersion=findViewById<TextView>(R.id.tv_version)
        tvVersion.text="当前版本1.0"
        //服务公约
        val flGW=findViewById<FrameLayout>(R.id.fl_gw)
        flGW.setOnClickListener {
            // Each click builds a new Bundle, so the rows never share extras.
            val bundle=Bundle()
            bundle.putString("url",Constants.GW)
            goPage(WebActivity::class.java,bundle)
        }
        //隐私条款
        val flT=findViewById<FrameLayout>(R.id.fl_term)
        flT.setOnClickListener {
            val bundle=Bundle()
            bundle.putString("url",Constants.PRIVACY_ADDRESS)
            goPage(WebActivity::class.java,bundle)
        }
        //用户协议
        val fluG=findViewById<FrameLayout>(R.id.fl_UG)
        fluG.setOnClickListener {
            val bundle=Bundle()
            bundle.putString("url",Constants.USER_ADDRESS)
            goPage(WebActivity::class.java,bundle)
        }
    }

    override fun showSuccess(msg: String) {

    }
}
