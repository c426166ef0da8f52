/*
 * Edits one text value in a single EditText and either hands it back to the calling screen or
 * sends it through one of three presenters, depending on the "type" extra. The type string is read
 * in initIntentData and must be set before initView runs, since both the screen setup and the
 * finish button branch on it. Types "4", "5" and "7" return the text under "notice" with
 * RESULT_OK. The note, name and manager types send a request, close on a success callback, and on
 * error show a toast and dismiss the progress dialog.
 */
package com.aldara.hotel.activities

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseNfcActivity
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.EmailPresenter
import com.aldara.hotel.mvp.presenter.PassPresenter
import com.aldara.hotel.mvp.presenter.UpdatePasswordNotePresenter
import com.aldara.hotel.mvp.view.EmailView
import com.aldara.hotel.mvp.view.PassView
import com.aldara.hotel.mvp.view.UpdatePasswordNoteView
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util

class UpdatePasswordNoteActivity :
        BaseNfcActivity(), UpdatePasswordNoteView.View, EmailView.View, PassView.View {

    override fun getLayoutId(): Int = R.layout.activity_update_password_note
    /**
     * Replaced in initView by the stored user ID (default 0) and force-unwrapped in every request
     * the finish button sends.
     */
    var uid: Int? = 0//用户ID
    /**
     * Filled from the "id" extra, default 0; sent as the record ID to the three note-update calls.
     */
    var password_id: Int? = 0
    val presenter: UpdatePasswordNotePresenter by lazy { UpdatePasswordNotePresenter() }
    val presenter1: EmailPresenter by lazy { EmailPresenter() }
    val presenter2: PassPresenter by lazy { PassPresenter() }
    /**
     * A value matched by neither when block keeps the default title, and the finish button then
     * does nothing for non-empty text. The "fingerprint", "password" and "card" values are only
     * handled on submit, so they also keep the default title and an empty field.
     */
    var type: String? = "" //fingerprint(指纹)，password（密码），card（卡片）  4,5,7
    var data: String? = ""
    var id: Int? = 0

    override fun initIntentData(intent: Intent) {
        password_id = intent.getIntExtra("id", 0)
        type = intent.getStringExtra("type")
        data = intent.getStringExtra("data")
        id = intent.getIntExtra("manager_id", 0)
        LogUtil.i("api", "type === $type")
    }

    override fun initView() {
        extendView(findViewById(R.id.naviView))
        // All three presenters are attached because the finish handler may call any of them; their
        // callbacks arrive at this activity through the three view interfaces.
        presenter.attachView(this)
        presenter1.attachView(this)
        presenter2.attachView(this)
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_tittle).text = "修改备注"

        // For "4", "5" and "7" the field is cleared and filled only when data is non-empty, so the
        // hint shows otherwise. The name and manager branches set data directly.
        when (type) {
            "4" -> {
                findViewById<TextView>(R.id.tv_tittle).text = "门锁名称"
                findViewById<EditText>(R.id.et_note).setText("", TextView.BufferType.EDITABLE)
                findViewById<EditText>(R.id.et_note).hint = "请输入门锁名称"
                if (!Util.isEmpty(data)) findViewById<EditText>(R.id.et_note).setText(data, TextView.BufferType.EDITABLE)
            }
            "5" -> {
                findViewById<TextView>(R.id.tv_tittle).text = "商户名称"
                findViewById<EditText>(R.id.et_note).setText("", TextView.BufferType.EDITABLE)
                findViewById<EditText>(R.id.et_note).hint = "请输入商户名称"
                if (!Util.isEmpty(data)) findViewById<EditText>(R.id.et_note).setText(data, TextView.BufferType.EDITABLE)
            }
            "7" -> {
                findViewById<TextView>(R.id.tv_tittle).text = "电话号码"
                findViewById<EditText>(R.id.et_note).setText("", TextView.BufferType.EDITABLE)
                findViewById<EditText>(R.id.et_note).hint = "请输入电话号码"
                if (!Util.isEmpty(data)) findViewById<EditText>(R.id.et_note).setText(data, TextView.BufferType.EDITABLE)
            }

            "name" -> {
                findViewById<TextView>(R.id.tv_tittle).text = "姓名"
                findViewById<EditText>(R.id.et_note).setText(data, TextView.BufferType.EDITABLE)
                findViewById<EditText>(R.id.et_note).hint = ""
            }
            "manager_fingerprint" -> {
                findViewById<TextView>(R.id.tv_tittle).text = "通用指纹"
                findViewById<EditText>(R.id.et_note).setText(data, TextView.BufferType.EDITABLE)
                findViewById<EditText>(R.id.et_note).hint = ""
            }
            "manager_card" -> {
                findViewById<TextView>(R.id.tv_tittle).text = "添加通用卡"
                findViewById<EditText>(R.id.et_note).setText(data, TextView.BufferType.EDITABLE)
                findViewById<EditText>(R.id.et_note).hint = "请用nfc读取卡号或者手动输入"
            }
            "manager_password" -> {
                findViewById<TextView>(R.id.tv_tittle).text = "通用密码"
                findViewById<EditText>(R.id.et_note).setText(data, TextView.BufferType.EDITABLE)
                findViewById<EditText>(R.id.et_note).hint = "请输入6位数密码"
            }

        }
        // Only idGet does anything: a card ID delivered by the base NFC handling overwrites the
        // field, which the user can still edit before submitting.
        setListener(object : BaseNfcActivity.NfcListener {
            override fun idGet(id: String) {
                findViewById<EditText>(R.id.et_note).setText(id, TextView.BufferType.EDITABLE)
            }

            override fun nfcOn() {

            }

            override fun nfcFinish() {

            }

            override fun onEncode(isFinish: Boolean) {

            }

            override fun readNum(number: String) {

            }

            override fun onError(code: Int) {

            }
        })

        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            val note = findViewById<EditText>(R.id.et_note).text.toString();
            closeKeyBord(findViewById<EditText>(R.id.et_note), this@UpdatePasswordNoteActivity)
            // The empty check comes before dispatch by type, so every type except manager_password
            // rejects blank input with a toast.
            if (Util.isEmpty(note)) {
                if (type == "manager_password") {//允许密码为空
                    // Same call as a non-empty password, with all three string arguments empty and
                    // final argument 1.
                    presenter2.addPass(uid!!, "", "", "", 1)
                    showProgressDialog("")
                } else {
                    Toast.makeText(this@UpdatePasswordNoteActivity, "内容不能为空", Toast.LENGTH_SHORT).show()
                }
            } else {
                closeKeyBord(findViewById<EditText>(R.id.et_note), this@UpdatePasswordNoteActivity)
                when (type) {
                    "manager_password" -> {
                        // The length must be exactly 6: "12345" gets a toast, "123456" is sent as
                        // the third argument. Nothing here checks that it is numeric.
                        if (note.length == 6) {
                            presenter2.addPass(uid!!, "", "", note, 1)
                            showProgressDialog("")
                        } else {
                            Toast.makeText(this@UpdatePasswordNoteActivity, "密码长度只能为6", Toast.LENGTH_SHORT).show()
                        }

                    }
                    "manager_card" -> {
                        // Hex-only and 8 to 16 characters. "A1B2C3D4" (8) is sent as the first
                        // argument with final argument 3, while "A1B2C3" (6) is rejected.
                        if (Util.isOnlyHex(note) && note.length >= 8 && note.length <= 16) {
                            presenter2.addPass(uid!!, note, "", "", 3)
                            showProgressDialog("")
                        } else {
                            Toast.makeText(this@UpdatePasswordNoteActivity, "请用nfc读取卡号或者手动输入", Toast.LENGTH_SHORT).show()
                        }
                    }
                    "fingerprint" -> {
                        // These three note updates send the user ID, record ID and note without
                        // showing a progress dialog.
                        presenter.updateFingerprintNote(uid!!, password_id!!, note)
                    }
                    "password" -> {
                        presenter.updatePasswordNote(uid!!, password_id!!, note)
                    }
                    "card" -> {
                        presenter.updateCardNote(uid!!, password_id!!, note)
                    }
                    "4" -> {
                        // This is the activity's launching intent reused as the result, so the
                        // caller gets back its original extras plus "notice".
                        val intent = intent
                        intent.putExtra("notice", note)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                    "5" -> {
                        val intent = intent
                        intent.putExtra("notice", note)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                    "7" -> {
                        val intent = intent
                        intent.putExtra("notice", note)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                    "name" -> {
                        // The name goes through EmailPresenter with only the user ID and the text.
                        presenter1.updateName(uid!!, note)
                    }
                }
            }
        }
    }


    /**
     * Any progress dialog left open is dismissed in onDestroy.
     */
    override fun updateSuccess() {
        finish()
    }

    /**
     * Dismissing the dialog here lets the user correct the input and press finish again.
     */
    override fun showError(msg: String) {
        super.showError(msg)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        cancelProgressDialog()
    }

    override fun showSuccess(msg: String) {
        finish()
    }

    /**
     * NFC is started on every resume, but only for the manager_card type, whose field accepts a
     * scanned card ID.
     */
    override fun onResume() {
        super.onResume()
        if (type == "manager_card") {
            initNfc()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Covers a request that is still pending when the screen closes.
        cancelProgressDialog()
    }

    override fun sendSuccess() {
    }
}
