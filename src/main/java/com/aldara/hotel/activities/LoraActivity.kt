/*
 * Edits the gateway address of one lock, identified by the "id" extra, and hands the saved value
 * back to the caller. The "lora" extra prefills the field, pressing finish validates the text and
 * sends it through SetPresenter, and showSuccess returns the new value as the OK result.
 */
package com.aldara.hotel.activities

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import android.widget.Toast

import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.SetPresenter
import com.aldara.hotel.mvp.view.SetView
import com.aldara.hotel.utils.Util

import kotlinx.android.synthetic.main.activity_lora.*

class LoraActivity : BaseActivity(), SetView.View {

    val presenter by lazy {
        SetPresenter()
    }
    var lock_id = 0
    var uid = 0
    var lora: String? = ""
    override fun initView() {
        extendView(naviView)
        presenter.attachView(this)
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        rl_back.setOnClickListener {
            finish()
        }
        tv_tittle.text = "网关"
        tv_finish.setOnClickListener {
            // The value is reassigned from the field here, so it is non-null for the checks. For
            // example, "0A1B2C3D4E5F" passes, "0A1B" is rejected with a toast, and an empty field
            // is sent as is.
            lora = et_note.text.toString()
            // Accept either an empty address or exactly 12 hex digits
            if(lora!!.length!=12||!Util.isOnlyHex(lora!!))
            {
                if(lora!!.length!=0)
                {
                    Toast.makeText(this,"地址错误",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            presenter.setLora(uid, lock_id, lora!!)
        }
    }

    override fun getLayoutId() = R.layout.activity_lora
    override fun initIntentData(intent: Intent) {
        lock_id = intent.getIntExtra("id", 0)
        lora = intent.getStringExtra("lora")
        if(!Util.isEmpty(lora))
        {
           et_note.setText(lora,TextView.BufferType.EDITABLE)
        }
    }

    override fun callback() {

    }

    override fun showSuccess(msg: String) {
        cancelProgressDialog()
        // The launching intent is reused, so the caller gets its own extras back with "lora"
        // replaced.
        intent.putExtra("lora",lora)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    override fun showDta(data: List<LockInfo>, type: Int, opentype: Int) = Unit
    override fun showSet(device: Device) = Unit
}
