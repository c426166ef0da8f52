/*
 * Runs WeChat binding. Tapping the bind button asks WxBindPresenter for a QR payload for the
 * stored user id. showQr draws that payload as a bitmap and swaps the bind controls for the code
 * and instructions. When the activity restarts, DeviceListPresenter fetches the user info, and
 * refreshUserInfo marks the account as bound in UserPreference once oa_open_id is set. Both
 * presenters are attached in initView, before their callbacks can reach this view, and the device
 * and group callbacks do nothing here.
 */
package com.aldara.hotel.activities

import android.content.Intent
import androidx.core.view.isVisible
import com.aldara.hotel.R
import com.aldara.hotel.base.BaseActivity
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.presenter.DeviceListPresenter
import com.aldara.hotel.mvp.presenter.WxBindPresenter
import com.aldara.hotel.mvp.view.DeviceListView
import com.aldara.hotel.mvp.view.WxBindView
import com.aldara.hotel.utils.QRcode
import com.aldara.hotel.utils.Util
import kotlinx.android.synthetic.main.activity_wx_bind.*

class WxBindActivity : BaseActivity(), WxBindView.View, DeviceListView.View {
    var uid: Int? = 0
    val presenter by lazy { WxBindPresenter() }
    val presenter2 by lazy { DeviceListPresenter() }

    override fun getLayoutId(): Int = R.layout.activity_wx_bind

    override fun showSuccess(msg: String) {
    }

    override fun initIntentData(intent: Intent) {
    }

    override fun initView() {
        tv_tittle.text = "微信绑定"
        extendView(naviView)
        presenter.attachView(this)
        presenter2.attachView(this)
        rl_back.setOnClickListener { finish() }
        uid = UserPreference.getInt(UserPreference.USERID, 0)
        tv_bind.setOnClickListener {
            presenter.getQr(uid!!)
        }
    }

    fun showQrInfo() {
        fl_bind.isVisible = false
        tv_bind.isVisible = false
        iv_qr.isVisible = true
        // Explains how to save the code as a screenshot and open it from the album through
        // WeChat's scan function.
        tv_info.text =
            "同时按下手机两侧音量键下键和开关机键截取当前屏幕的二维码，退出应用前往微信，点击右上角“+”->扫一扫->“右下角相册”，选择截取的二维码图片，完成绑定"
    }

    override fun showQr(qr: String) {
        showQrInfo()
        val qRcode = QRcode()
        val qrcode = qRcode.qrcode(qr)
        iv_qr.setImageBitmap(qrcode)
    }

    override fun refreshUserInfo(userInfo: UserInfo) {
        // An empty oa_open_id leaves BIND as it was; it is never reset to 0 here.
        if (!Util.isEmpty(userInfo.oa_open_id) ){
            UserPreference.putInt(UserPreference.BIND, 1)

        }
    }

    override fun onRestart() {
        super.onRestart()
        // Reads the id again from preferences rather than using uid, with 0 as the default.
        val i = UserPreference.getInt(UserPreference.USERID, 0)
        presenter2.userInfo(i)
    }


    override fun showDeviceList(deviceList: BaseList<Device>) {
    }

    override fun showGroupList(groupList: List<Category>) {
    }

    override fun deleteSuccess(data: String) {
    }
}
