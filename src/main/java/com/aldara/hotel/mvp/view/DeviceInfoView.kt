/*
 * Declares a getDeviceInfo request keyed by uid and manage_id, with showDeviceInfo taking a
 * DeviceInfo.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.DeviceInfo

interface DeviceInfoView {
    interface View: IBaseView{
        fun showDeviceInfo(info: DeviceInfo)
    }

    interface Presenter: IPresenter<View>{
        fun getDeviceInfo(uid:Int,manage_id: Int)
    }
}
