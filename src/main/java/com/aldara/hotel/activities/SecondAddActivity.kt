/*
 * Screen that adds a staff member by phone number. initView attaches the activity to a
 * StaffPresenter, wires the back and add buttons, and reads the stored user id. A non-blank phone
 * entry shows a progress dialog and goes to presenter.addStaff with that id. The list-related view
 * callbacks do nothing here. showSuccess and showError both close the dialog, and success also
 * finishes the activity.
 */
package com.aldara.hotel.activities

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.StaffBean
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.StaffPresenter
import com.aldara.hotel.mvp.view.StaffView
import com.aldara.hotel.utils.Util

class SecondAddActivity : BaseActivity(), StaffView.View {
    val presenter: StaffPresenter by lazy { StaffPresenter() }
    var uid: Int = 0
    override fun initIntentData(intent: Intent) {
    }

    override fun showDeviceList(deviceList: BaseList<Device>) {

    }

    override fun showStaffList(list: BaseList<StaffBean>) {

    }

    override fun onDelete() {
    }

    override fun showGroupList(groupList: List<Category>) {
    }




    override fun onRoomChange(isAll: Boolean, size: Int) {}

    override fun showError(msg: String) {
        super.showError(msg)
        cancelProgressDialog()
    }

    override fun showSuccess(msg: String) {finish()
        cancelProgressDialog()
    }
    override fun initView() {
        val naviView: View = findViewById(R.id.naviView)
        extendView(naviView)
        presenter.attachView(this)
        val tittle: TextView? = findViewById(R.id.tv_tittle)
        tittle!!.text="添加管理员"
        val relaBack: RelativeLayout? = findViewById(R.id.rl_back)
        relaBack!!.setOnClickListener {
            finish()
        }
        // Falls back to 0 when no user id is stored, and that value is passed to addStaff
        // unchanged.
        uid = UserPreference.getInt(UserPreference.USERID, defaultValue = 0)
        val add: TextView? = findViewById(R.id.tv_add)
        add!!.setOnClickListener {
            // The field is read at click time, not in initView, so the text sent is whatever the
            // user has typed when the button is pressed.
            val phone: EditText? = findViewById(R.id.ed_phone)
            val phoneText = phone!!.text.toString().trim()
            // Input is trimmed first, so an entry of only spaces counts as empty and shows the
            // toast instead of calling the presenter.
            if (!Util.isEmpty(phoneText)) {
                showProgressDialog("")
                presenter.addStaff(uid, phoneText)
            } else {
                Toast.makeText(this, "数据不能为空", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_second_add
    }

}
