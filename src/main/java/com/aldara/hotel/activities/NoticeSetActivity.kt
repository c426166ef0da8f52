/*
 * Edits one text value chosen by the "type" extra, fills the title, hint and field from the "data"
 * extra, and hands the text back to the caller through setResult under the "notice" key. Type 9
 * works differently: it sends the text as a message through MessagePresenter, using the stored
 * user id and the "id" extra as lock_id. For type 9 the screen closes only when the presenter
 * calls showSuccess. initIntentData must run before a type 9 send, or lock_id stays 0.
 */
package com.aldara.hotel.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.MessageBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.MessagePresenter
import com.aldara.hotel.mvp.view.MessageView
import com.aldara.hotel.utils.AndroidSizeUtil
import com.aldara.hotel.utils.Util
import kotlinx.android.synthetic.main.activity_notice_set.*

class NoticeSetActivity : BaseActivity(), MessageView.View {

    // Built lazily on first use; initView attaches this activity as its view so showError and
    // showSuccess receive the presenter's results.
    val presenter2: MessagePresenter by lazy {
        MessagePresenter()
    }
    var uid: Int? = 0
    var mac_id: String? = ""
    var bluetooth: String? = ""
    var oldPwd = ""
    var mac = ""
    var lock_id: Int? = 0
    // Stays -1 until initView reads the extra; a missing "type" extra becomes 0 (the first
    // branch).
    var type = -1

    override fun initIntentData(intent: Intent) {
        lock_id = intent.getIntExtra("id", 0)
    }

    override fun initView() {
        presenter2.attachView(this)
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        extendView(naviView)
        type = intent.getIntExtra("type", 0)
        // The !! throws when "data" is absent, so every caller must pass it, even for type 9,
        // which never displays it.
        val data = intent.getStringExtra("data")!!
        oldPwd = data
        when (type) {
            0 -> {
                tv_tittle!!.text = "公告"
                // The field is cleared first, so an empty data value leaves it blank and shows the
                // hint instead.
                et_notice.setText("", TextView.BufferType.EDITABLE)
                et_notice.hint = "输入公告"
                if(!Util.isEmpty(data)){
                    et_notice.setText(data, TextView.BufferType.EDITABLE)
                }
            }

            6 -> {
                tv_tittle!!.text = "地址"
                et_notice.setText("", TextView.BufferType.EDITABLE)
                et_notice.hint = "地址"
                if(!Util.isEmpty(data)){
                    et_notice.setText(data, TextView.BufferType.EDITABLE)
                }
            }

            2 -> {
                tv_tittle!!.text = ""
                et_notice.setText("", TextView.BufferType.EDITABLE)
                et_notice.hint = ""
                if(!Util.isEmpty(data)){
                    et_notice.setText(data, TextView.BufferType.EDITABLE)
                }
            }
            1 -> {
                // Types 1 and 9 hide iv_finish2, leaving iv_finish as the only way to confirm.
                iv_finish2!!.visibility = View.GONE
                iv_finish!!.text = "完成"
                tv_tittle!!.text = "房间描述"
                et_notice.setText("", TextView.BufferType.EDITABLE)
                et_notice.hint = "房间描述"
                if(!Util.isEmpty(data)){
                    et_notice.setText(data, TextView.BufferType.EDITABLE)
                }
            }
            3 -> {
                tv_tittle!!.text = "早餐声明"
                et_notice.setText("", TextView.BufferType.EDITABLE)
                et_notice.hint = "早餐声明"
                if(!Util.isEmpty(data)){
                    et_notice.setText(data, TextView.BufferType.EDITABLE)
                }
            }

            4 -> {
                // Types 4, 5 and 7 use the short single-line layout from lowerBg.
                lowerBg()
                tv_tittle!!.text = "门锁名称"
                et_notice.setText("", TextView.BufferType.EDITABLE)
                et_notice.hint = "门锁名称"
                if(!Util.isEmpty(data)){
                    et_notice.setText(data, TextView.BufferType.EDITABLE)
                }
            }
            5 -> {
                lowerBg()
                tv_tittle!!.text = "商家名称"
                et_notice.setText("", TextView.BufferType.EDITABLE)
                et_notice.hint = "商家名称"
                if(!Util.isEmpty(data)){
                    et_notice.setText(data, TextView.BufferType.EDITABLE)
                }
            }
            7 -> {
                lowerBg()
                tv_tittle!!.text = "联系电话"
                et_notice.setText("", TextView.BufferType.EDITABLE)
                et_notice.hint = "联系电话"
                if(!Util.isEmpty(data)){
                    et_notice.setText(data, TextView.BufferType.EDITABLE)
                }
            }
            9 -> {
                iv_finish2!!.visibility = View.GONE
                iv_finish!!.text = "完成"
                tv_tittle!!.text = "留言"
                et_notice.setText("", TextView.BufferType.EDITABLE)
                // Type 9 ignores data, so the field always starts empty.
                et_notice.hint = "留言"
            }
        }
        // Leaves without setResult, so the caller receives the default cancelled result.
        rl_back.setOnClickListener {
            finish()
        }
        iv_finish2!!.setOnClickListener {
            val notice = et_notice.text.toString()
            closeKeyBord(et_notice, this)
            if (Util.isEmpty(notice)) {
                val toast = Toast.makeText(this, "输入内容为空", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // The leading "1" marks text confirmed with this button, so "abc" comes back as
                // "1abc"; the caller must strip the first character.
                val ns = "1" + notice
                // The extra is written onto the intent that started this activity, so the original
                // "type", "data" and "id" extras are returned with it.
                intent.putExtra("notice", ns)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        iv_finish.setOnClickListener {
            val notice = et_notice.text.toString()
            val notice2 = et_note!!.text.toString()
            closeKeyBord(et_notice, this)
            // The check passes if either field has text, but only et_notice is sent. Empty
            // et_notice with filled et_note therefore returns or sends an empty string.
            if (Util.isEmpty(notice) && Util.isEmpty(notice2)) {
                val toast = Toast.makeText(this, "输入内容为空", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                if (type == 9) {
                    // The screen stays open here; it closes only when showSuccess runs.
                    presenter2.sendMessage(uid!!, lock_id!!, notice)
                } else {
                    var notice3 = notice
                    if (type == 0) {
                        // Only type 0 gets a "0" prefix, so "abc" returns "0abc"; every other type
                        // returns the raw text.
                        notice3 = "0" + notice3
                    }
                    intent.putExtra("notice", notice3)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    // Single-line input with the background area reduced to 30dp
    private fun lowerBg() {
        et_notice!!.setMaxLines(1)
        val layoutParams: LinearLayout.LayoutParams =
            fl_back!!.getLayoutParams() as LinearLayout.LayoutParams
        layoutParams.height = AndroidSizeUtil.dp2px(this, 30f)
        fl_back!!.setLayoutParams(layoutParams)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notice_set
    }

    override fun showError(msg: String) {
        // The error is only toasted and the screen stays open, so the user can edit and retry.
        super.showError(msg)
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun showSuccess(msg: String) {
        // Only a type 9 send closes the screen on success; other types never reach the presenter.
        if (type == 9) {
            val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
            toast.show()
            finish()
        }
    }

    override fun showMessageList(list: BaseList<MessageBean>) {

    }
}
