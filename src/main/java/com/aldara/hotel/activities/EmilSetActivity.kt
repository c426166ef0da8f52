/*
 * Binds an email address to the stored user id in two steps: send a verification code to the
 * address, then submit the address with the code. Both buttons check the address with
 * PhoneUtil.isMail before calling EmailPresenter, and they share uid, which initView reads from
 * UserPreference. Tapping send starts a 60-second countdown that locks the send button.
 * updateSuccess closes the screen, while showError shows the presenter's message as a toast.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.os.CountDownTimer
import android.widget.Toast
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.EmailPresenter
import com.aldara.hotel.mvp.view.EmailView
import com.aldara.hotel.utils.PhoneUtil
import com.aldara.hotel.utils.Util
import kotlinx.android.synthetic.main.activity_email_set.*

class EmilSetActivity : BaseActivity(), EmailView.View {
    // Stays 0 until initView loads the stored user id; both presenter calls send this same value.
    var uid=0
    val presenter by lazy { EmailPresenter()}

    override fun initView() {

        // Attaching first lets presenter results reach this activity's EmailView callbacks.
        presenter.attachView(this)
        extendView(naviView)
        tv_tittle.text="邮箱"
        rl_back.setOnClickListener {
            finish()
        }
        uid= UserPreference.getInt(UserPreference.USERID,0)

        bt_get.setOnClickListener {
            val et=ed_mail.text.toString()
            if (PhoneUtil.isMail(et)) {
                presenter.sendEmail(uid, et)
                // The countdown starts as soon as the request is issued, not in sendSuccess, so
                // the button stays locked even if sending later fails.
                val time = 60
                // Countdown that keeps the send button disabled until it finishes
                object : CountDownTimer((time * 1000 +20).toLong(), 1000) {

                    /**
                     * The extra 20 ms makes the first tick show 60 instead of 59: 60020 / 1000 =
                     * 60 gives "60 s".
                     */
                    override fun onTick(millisUntilFinished: Long) {
                        bt_get?.text = (millisUntilFinished / 1000).toString() + " s"
                        bt_get.isClickable = false
                    }

                    /**
                     * This is the only place the send button becomes clickable again.
                     */
                    override fun onFinish() {
                        bt_get.text = "获取"
                        bt_get.isClickable = true
                    }
                }.start()
            }else{
                Toast.makeText(this,"请输入正确的邮箱地址",Toast.LENGTH_SHORT).show()
            }
        }
        // The address is checked first and the code second, so updateEmail runs only when both
        // checks pass.
        bt_cp.setOnClickListener {
            val et=ed_mail.text.toString()
            if (PhoneUtil.isMail(et)){
                val code=ed_code.text.toString()
                if (!Util.isEmpty(code)){
                    presenter.updateEmail(uid,et,code)
                }else{
                    Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show()
                }
            }else{
                Toast.makeText(this,"请输入正确的邮箱地址",Toast.LENGTH_SHORT).show()
            }



        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_email_set
    }

    override fun initIntentData(intent: Intent) {

    }



    override fun updateSuccess() {
       finish()
    }

    override fun sendSuccess() {

    }
    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
    }

    override fun showSuccess(msg: String) {

    }

}
