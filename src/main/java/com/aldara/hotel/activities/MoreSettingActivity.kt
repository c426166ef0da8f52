/*
 * A settings screen with a voice switch stored in preferences, a link to CancelActivity, and a
 * logout that asks for confirmation first. initView reads the stored user id and requests the
 * user's info through UidUserInfoPresenter. showUserInfo then shows or hides the encryption
 * section and wires its two buttons. onRestart requests the info again so the section stays
 * current.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.UidUserInfoPresenter
import com.aldara.hotel.mvp.view.UidUserInfoView

class MoreSettingActivity: BaseActivity(),
    UidUserInfoView.View {
    var uid:Int? = 0
    var isVoiceOn:Boolean = false
    val presenter:UidUserInfoPresenter by lazy { UidUserInfoPresenter() }
    override fun getLayoutId(): Int {
        return R.layout.activity_more_setting
    }

    override fun initIntentData(intent: Intent) {
    }

    override fun initView() {
        extendView(findViewById(R.id.naviView))
        presenter.attachView(this)
        // The stored state is set before the change listener is attached, so this initial set is
        // not written back.
        findViewById<Switch>(R.id.switch_voice).isChecked = (UserPreference.getInt(UserPreference.VOICE,0) == 1)
        findViewById<TextView>(R.id.tv_tittle).text = "更多设置"
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { finish() }
        // The switch state is stored as 1 (on) or 0 (off) under VOICE, and read back the same way
        // above.
        findViewById<Switch>(R.id.switch_voice).setOnCheckedChangeListener { compoundButton, b ->
            if(b)UserPreference.putInt(UserPreference.VOICE,1)
            else UserPreference.putInt(UserPreference.VOICE,0)
        }
        findViewById<FrameLayout>(R.id.fl_cancel).setOnClickListener { goPage(CancelActivity::class.java) }
        findViewById<TextView>(R.id.rl_exist).setOnClickListener { showConfirmDialog("确定退出登录") }
        uid = UserPreference.getInt(UserPreference.USERID,0)
        presenter.getUserInfo(uid!!)
    }

    private fun showConfirmDialog(title_content: String) {
        val alertDialog = AlertDialog.Builder(this, R.style.TransparentDialog).create()
        val linearLayout =
            LayoutInflater.from(this).inflate(R.layout.layout_dialog_confirm, null)
        val tv_cancel = linearLayout.findViewById<TextView>(R.id.tv_cancel)
        val tv_confirm = linearLayout.findViewById<TextView>(R.id.tv_confirm)
        val tv_title = linearLayout.findViewById<TextView>(R.id.tv_title)
        tv_title.text = title_content
        tv_cancel.setOnClickListener { alertDialog.dismiss() }
        // Logout clears all stored preferences, including USERID, then finishes every activity and
        // opens LoginActivity.
        tv_confirm.setOnClickListener {
            UserPreference.deleteSharePreferences()
            finishAllActivity()
            goPage(LoginActivity::class.java)
            alertDialog.dismiss()
        }
        alertDialog.setView(linearLayout);
        alertDialog.show()
    }

    override fun showSuccess(msg: String) {
    }

    override fun showUserInfo(userInfo: UserInfo) {
        // is_encryption equal to 1 shows the section. Both buttons send the same encryption_num,
        // with type 1 for the encode button and 2 for the decode button. Any other value hides the
        // section.
        if(userInfo.is_encryption == 1){
            findViewById<LinearLayout>(R.id.ll_code).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_encode).setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("num",userInfo.encryption_num)
                bundle.putInt("type",1)
                goPage(EncryptActivity::class.java,bundle)
            }
            findViewById<FrameLayout>(R.id.fl_decode).setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("num",userInfo.encryption_num)
                bundle.putInt("type",2)
                goPage(EncryptActivity::class.java,bundle)
            }
        }else{
            findViewById<LinearLayout>(R.id.ll_code).visibility = View.GONE
        }
    }

    override fun showError(msg: String) {
        super.showError(msg)
    }

    /**
     * Asks for the user info again when returning from another screen, such as EncryptActivity, so
     * the encryption section reflects any change.
     */
    override fun onRestart() {
        super.onRestart()
        presenter.getUserInfo(uid!!)
    }
}
