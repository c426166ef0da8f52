/*
 * Runs a password login screen that sends credentials only after the user ticks a consent checkbox
 * whose label links to two policy pages. initView builds that label first, then leaves for
 * MainActivity at once if a user id is already stored; otherwise it attaches the presenter,
 * prefills the phone field and wires the buttons. A successful login arrives in showUserInfo,
 * which saves the user's data to UserPreference, so later launches skip this screen.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.Constants
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.LoginPresenter
import com.aldara.hotel.mvp.view.LoginView
import com.aldara.hotel.utils.Util

class LoginActivity : BaseActivity(), LoginView.PswdLoginView {
    /**
     * Mirrors the consent checkbox, and the login button refuses to send anything while it is
     * false.
     */
    var isCheck = false
    val presenter by lazy {
        LoginPresenter()
    }

    override fun initView() {
        val checkbox = findViewById<CheckBox>(R.id.checkbox)
        checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            isCheck = isChecked
        }
        // The base text is 10 characters, and both link texts are inserted into it below.
        val builder = SpannableStringBuilder("我同意青橙住宿宝的和")
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("url", Constants.PRIVACY_ADDRESS)
                goPage(WebActivity::class.java, bundle)
            }
        }
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("url", Constants.USER_ADDRESS)
                goPage(WebActivity::class.java, bundle)
            }
        }
        // Insert the two policy link texts and make them clickable
        builder.insert(9, "隐私政策")
        // The second insert goes at 14 because the first added four characters and moved the
        // joining character from index 9 to 13.
        builder.insert(14, "用户协议")
        // Ranges on the 18-character result are 0–9 black prefix, 9–13 first link, 13–14 black
        // joining character and 14–18 second link, so changing either inserted text's length
        // shifts every later index.
        builder.setSpan(ForegroundColorSpan(Color.BLACK), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(clickableSpan1, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.BLACK), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(clickableSpan2, 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_privacy).text = builder
        // The ClickableSpans only receive taps with LinkMovementMethod set.
        findViewById<TextView>(R.id.tv_privacy).movementMethod = LinkMovementMethod.getInstance()
        // A non-zero id means an earlier showUserInfo finished. Returning here also skips
        // attaching the presenter, wiring the listeners and showing the consent dialog.
        val userId = UserPreference.getInt(UserPreference.USERID, 0)
        if (userId != 0) {
            finish()
            goPage(MainActivity::class.java)
            return
        }
        presenter.attachView(this)
        findViewById<EditText>(R.id.et_phone).setText(UserPreference.getSave(""), TextView.BufferType.EDITABLE)

        findViewById<Button>(R.id.btn_login).setOnClickListener {
            closeKeyBord(findViewById(R.id.et_paswd), this)
            closeKeyBord(findViewById(R.id.et_phone), this)
            if (!isCheck) {
                Toast.makeText(this, "请先勾选方框，表明您了解并同意我们的政策", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val psswd = findViewById<EditText>(R.id.et_paswd).text.toString()
            val phone = findViewById<EditText>(R.id.et_phone).text.toString()
            // The credentials reach pswdLogin only when consent is given and both fields are
            // non-empty.
            if (Util.isEmpty(psswd) || Util.isEmpty(phone)) {
                Toast.makeText(this, "请输入完整的账号和密码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            presenter.pswdLogin(phone, psswd)
        }
        findViewById<LinearLayout>(R.id.ll_registFindPswd).setOnClickListener {
            goPage(RegisterFindPswdActivity::class.java)
        }
        // PRI stays 0 until the dialog's confirm button is pressed, so the dialog reappears on
        // every visit until then.
        if (UserPreference.getInt(UserPreference.PRI, 0) == 0) {
            showPriDialog()
        }
    }


    /**
     * Builds a dialog that back presses cannot close. Its two links open the policy pages without
     * closing it, decline leaves PRI at 0, and confirm stores 1.
     */
    private fun showPriDialog() {
        val dialog = AlertDialog.Builder(this, R.style.TransparentDialog).create()
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_pri, null)
        val pp = view.findViewById<TextView>(R.id.tv_pp)
        val ua = view.findViewById<TextView>(R.id.tv_ua)
        val sure = view.findViewById<TextView>(R.id.fl_sure)
        val con = view.findViewById<TextView>(R.id.fl_con)
        pp.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("url", Constants.PRIVACY_ADDRESS)
            goPage(WebActivity::class.java,bundle)
        }
        ua.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("url", Constants.USER_ADDRESS)
            goPage(WebActivity::class.java,bundle)
        }
        con.setOnClickListener {
            dialog.dismiss()
            UserPreference.putInt(UserPreference.PRI,0)
        }
        sure.setOnClickListener {
            UserPreference.putInt(UserPreference.PRI,1)
            dialog.dismiss()
        }
        dialog.setView(view)
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun getLayoutId() = R.layout.activity_main
    override fun initIntentData(intent: Intent) {
    }

    override fun showUserInfo(userInfo: UserInfo) {
        // Both keys are MD5 of a server value joined to the uid by four underscores; for example,
        // open_id "abc" with uid "7" hashes "abc____7". The uid arrives as text and is stored as
        // an Int, which initView checks on later launches.
        val key = Util.encodeMd5(userInfo.open_id+"____"+userInfo.uid)
        UserPreference.putString(UserPreference.KEY, key)
        val des_key = Util.encodeMd5(userInfo.des_key+"____"+userInfo.uid)
        UserPreference.putString(UserPreference.DES_KEY, des_key)
        UserPreference.putInt(UserPreference.USERID, userInfo.uid.toInt())
        UserPreference.putString(UserPreference.OPENID, userInfo.open_id)
        UserPreference.putString(UserPreference.MOBILE, userInfo.mobile)
        UserPreference.putString(UserPreference.NICKNAME, userInfo.nickname)
        UserPreference.putString(UserPreference.REALNAME, userInfo.user_name)
        UserPreference.putString(UserPreference.AVATAR, userInfo.avatar)
        UserPreference.putInt(UserPreference.ISAUTH, userInfo.is_auth)
        UserPreference.putInt(UserPreference.STATUS, userInfo.status)
        // Every preference is written before this screen closes.
        finish()
        goPage(MainActivity::class.java)
    }

    override fun showError(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun showSuccess(msg: String) {
    }

    override fun lastLogin() {

    }

}
