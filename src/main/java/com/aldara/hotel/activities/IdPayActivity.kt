/*
 * Routes the user into identity registration by membership level and the tool flag from the
 * intent. Level 0 members stay on this screen and can start an experience payment through the
 * presenter. Other users go straight to IdCardActivity or IdReadyActivity, and this screen closes.
 * A PayEvent posted on the EventBus after payment triggers the same routing, so the activity
 * registers in initView and unregisters in onDestroy.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.PayEvent
import com.aldara.hotel.bean.WXPayBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.PayPresenter
import com.aldara.hotel.mvp.view.PayView
import com.aldara.hotel.utils.LogUtil
import kotlinx.android.synthetic.main.activity_id_pay.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IdPayActivity : BaseActivity(),PayView.View {

    val presenter2: PayPresenter by lazy { PayPresenter() }
    var uid : Int? = 0
    var mobile: String ? = ""
    var level : Int ? = 0
    var isTool : Int? = 0

    override fun getLayoutId() = R.layout.activity_id_pay

    override fun initIntentData(intent: Intent) {
        mobile = intent.getStringExtra("phone")
        // Defaults to 0 when the extra is missing, which selects the IdCardActivity route.
        isTool = intent.getIntExtra("tool",0)
        LogUtil.i("api","phone ======== $mobile")
    }

    override fun initView() {
        extendView(naviView)
        presenter2.attachView(this)
        EventBus.getDefault().register(this)
        tv_title.text = "身份登记"
        iv_back.setOnClickListener {
            finish()
        }
        level = UserPreference.getInt(UserPreference.MEMBER, 0)
        if(level == 0){
            tv_one.setOnClickListener {
                // uid is read when the view is tapped, and by then the assignment at the end of
                // initView has replaced the initial 0.
                presenter2.experience(uid!!)
            }
        }else if(isTool==0){
            val dic = Bundle()
            dic.putString("phone",mobile)
            // IdReadyActivity builds the same bundle, with the phone number and src 1, so
            // IdCardActivity gets identical keys from both screens.
            dic.putInt("src",1)
            goPage(IdCardActivity::class.java,dic)
            finish()
        }else{
            goPage(IdReadyActivity::class.java)
            finish()
        }


        uid = UserPreference.getInt(UserPreference.USERID,0)
    }

    override fun showSuccess(msg: String) {
    }

    override fun showPay(bean: WXPayBean) {
        finish()
    }

    /**
     * Delivered on the main thread, where the toast and page change must run. Only the
     * IdReadyActivity branch also closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayEvent) {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
        if(isTool==0){
            val dic = Bundle()
            dic.putString("phone",mobile)
            dic.putInt("src",1)
            goPage(IdCardActivity::class.java,dic)
        }else{
            goPage(IdReadyActivity::class.java)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard skips unregistering when this instance was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
