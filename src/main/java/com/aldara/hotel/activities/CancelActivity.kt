/*
 * Drives an account-removal screen: the user enters a phone number or mail address, requests a
 * verification code, then submits that code to delete the account. The activity acts as the view
 * for three presenters. The mail or phone presenter sends the code, and the cancel presenter
 * performs the removal, calling back cancelSuccess or showError. Most other view callbacks are
 * left empty, so only errors and a successful removal change the screen.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.CancelPresenter
import com.aldara.hotel.mvp.presenter.EmailPresenter
import com.aldara.hotel.mvp.presenter.RegisterFindPswdPresenter
import com.aldara.hotel.mvp.view.CancelView
import com.aldara.hotel.mvp.view.EmailView
import com.aldara.hotel.mvp.view.RegistFindPswdView
import com.aldara.hotel.utils.PhoneUtil
import com.aldara.hotel.utils.Util

class CancelActivity : BaseActivity(), EmailView.View, RegistFindPswdView.View, CancelView.View {
    val presenter1: RegisterFindPswdPresenter by lazy { RegisterFindPswdPresenter() }
    val presenter2: CancelPresenter by lazy { CancelPresenter() }
    val presenter: EmailPresenter by lazy { EmailPresenter() }

    /**
     * Stays 0 until initView reads the saved user id, and also stays 0 when no id is stored; it is
     * passed to the mail and cancel requests.
     */
    var uid = 0

    override fun getLayoutId() = R.layout.activity_cancel

    override fun initIntentData(intent: Intent) {

    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_tittle).text = "账号注销"
        // All three presenters are attached before any listener is set, so every request has a
        // view to report back to.
        presenter.attachView(this)
        presenter1.attachView(this)
        presenter2.attachView(this)
        extendView(findViewById<View>(R.id.naviView))
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { finish() }
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        //获取验证码
        findViewById<TextView>(R.id.bt_get).setOnClickListener {
            val text = findViewById<EditText>(R.id.ed_mail).text.toString()
            // Input matching neither format only shows a toast, and no request is sent and no
            // countdown starts.
            if (!PhoneUtil.isMail(text) && !PhoneUtil.isPhone(text)) {
                Toast.makeText(this, "请输入正确的手机号码或者邮箱地址", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The mail and phone checks are independent, so text matching both would send both
            // requests.
            if (PhoneUtil.isMail(text)) {
                presenter.sendEmail(uid, text)
            }
            if (PhoneUtil.isPhone(text)) {
                presenter1.sendCode(text)
            }
            // The 20 ms on top of 60 s makes the first tick read 60 s (60020 / 1000 = 60 with
            // integer division). The button stays unclickable until onFinish re-enables it.
            object : CountDownTimer(60020, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.bt_get).text = "${millisUntilFinished / 1000} s"
                    findViewById<TextView>(R.id.bt_get).isClickable = false
                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.bt_get).text = "获取"
                    findViewById<TextView>(R.id.bt_get).isClickable = true
                }
            }.start()
        }
        findViewById<TextView>(R.id.bt_cp).setOnClickListener {
            val text = findViewById<EditText>(R.id.ed_mail).text.toString()
            val code = findViewById<EditText>(R.id.ed_code).text.toString()
            // Only emptiness is checked here; the address format is not validated again before
            // cancelling.
            if (!Util.isEmpty(text)) {
                if (!Util.isEmpty(code)) {
                    presenter2.cancel(uid, text, code)
                } else {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "请输入手机号码或者邮箱地址", Toast.LENGTH_SHORT).show()
            }
        }
    }


    override fun showCode(msg: String) {

    }

    override fun codeSuccess() {

    }

    /**
     * Runs the base handling first, then shows the presenter's message as a toast.
     */
    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Clears all stored preferences and closes every open activity before opening login, so no
     * remaining screen holds the removed account.
     */
    override fun cancelSuccess() {
        UserPreference.deleteSharePreferences()
        finishAllActivity()
        goPage(LoginActivity::class.java)
    }

    override fun sendSuccess() {

    }

    override fun updateSuccess() {

    }

    override fun showSuccess(msg: String) {
    }

    override fun showUserInfo(info: UserInfo) {

    }
}
