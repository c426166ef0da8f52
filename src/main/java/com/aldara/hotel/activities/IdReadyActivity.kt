/*
 * Asks for a guest phone number and checks with the presenter whether that guest is checked in. A
 * result of "1" forwards the number to IdCardActivity for identity registration. Any other result
 * shows a message and keeps the screen open.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.CheckPresenter
import com.aldara.hotel.mvp.view.CheckView
import com.aldara.hotel.utils.Util
import kotlinx.android.synthetic.main.activity_id_ready.*

class IdReadyActivity : BaseActivity(), CheckView.View {
    var uid : Int? = 0
    val presenter: CheckPresenter by lazy { CheckPresenter() }
    override fun getLayoutId() = R.layout.activity_id_ready
    // Kept as a field so isIn, called later by the presenter, can forward the number that was
    // checked.
    var mobile: String? = ""
    override fun initIntentData(intent: Intent) {
    }

    override fun initView() {
        presenter.attachView(this)
        extendView(naviView)
        uid=  UserPreference.getInt(UserPreference.USERID, 0)
        tv_tittle.text = "登记信息"
        rl_back.setOnClickListener {
            finish()
        }
        tv_finish.setOnClickListener {
             mobile = ed_phone.text.toString()
            // Input that Util.isEmpty rejects never reaches the presenter, and the keyboard stays
            // open.
            if (Util.isEmpty(mobile)) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
            } else {
                presenter.isCheckIn(uid!!, mobile!!)
                closeKeyBord(ed_phone, this)
            }
        }

    }

    override fun showSuccess(msg: String) {
    }

    override fun isIn(i: String) {
        // Only the exact string "1" counts as checked in; every other value takes the message
        // branch.
        if (i.equals("1")) {
            val dic = Bundle()
            dic.putString("phone", mobile)
            dic.putInt("src",1)
            goPage(IdCardActivity::class.java, dic)
            finish()
        } else {
            Toast.makeText(this, "房客尚未入住，请添加入住后进行身份登记", Toast.LENGTH_SHORT).show()
        }
    }
}
