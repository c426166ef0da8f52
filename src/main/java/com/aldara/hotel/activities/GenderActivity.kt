/*
 * Lets the user pick one of two gender entries and saves the choice with the stored user id. The
 * intent position is shifted to a zero-based index to preselect a row and then shifted back. Row
 * taps overwrite it, and Save sends it to the presenter, whose updateSuccess or showError callback
 * closes the progress dialog.
 */
package com.aldara.hotel.activities

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.aldara.hotel.R
import com.aldara.hotel.adapters.GenderAdapter
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.EmailPresenter
import com.aldara.hotel.mvp.view.EmailView
import kotlinx.android.synthetic.main.activity_gender.*

class GenderActivity : BaseActivity(), EmailView.View {
    var adapter: GenderAdapter? = null
    var position = 0
    var genderList: MutableList<String>? = ArrayList()
    val presenter: EmailPresenter by lazy { EmailPresenter() }
    var uid = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_gender
    }

    override fun initIntentData(intent: Intent) {
        position = intent.getIntExtra("position", 1)
        // Example: an extra of 2 becomes 1, the second list entry. A missing extra gives the
        // default 1, which becomes 0.
        position -= 1
    }

    override fun initView() {
        presenter.attachView(this)
        extendView(naviView)
        var content = "性别"
        content = content.replace(":", "")
        content = content.replace("：", "")
        tv_title.text = content
        iv_back.setOnClickListener { finish() }
        tv_save.setOnClickListener {
            showProgressDialog("")
            // Reads uid and position at tap time, so the values assigned later in initView, or by
            // a row tap, are the ones sent.
            presenter.updateSex(uid, position)
        }
        uid = UserPreference.getInt(UserPreference.USERID, 0)

        //init gender list
        genderList!!.clear()
        genderList!!.add("男")
        genderList!!.add("女")

        adapter = GenderAdapter(this, genderList!!)
        adapter!!.choose = position
        // Undoes the shift from initIntentData, so saving without tapping a row sends the original
        // intent value, e.g. 2 again.
        position++
        adapter!!.setListener(object : GenderAdapter.LanguageListener {
            override fun onChoose(position: Int) {
                this@GenderActivity.position = position
            }
        })
        recyclerView.adapter = adapter!!
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun updateSuccess() {
        cancelProgressDialog()
        finish()
    }

    override fun showError(msg: String) {
        super.showError(msg)
        cancelProgressDialog()
    }

    override fun sendSuccess() {}
    override fun showSuccess(msg: String) {}
}
