/*
 * Contracts for updating a lock's details and password, with the lock addressed by mac_id. The
 * View is given either setSuccess or a LockInfo list.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.json.LockInfo

interface UpdateDeviceInfoView {
    interface View: IBaseView {
        fun setSuccess()
        fun setPassword(list: List<LockInfo>)
    }

    interface Presenter: IPresenter<View> {
        /**
         * is_all is an Int flag, unlike the String fields around it.
         */
        fun setLockDta( uid: Int,  mac_id: String,  note: String,  image: String,  notice: String,  room_imgs: String,  room_desc: String,  is_all: Int)
        fun setPassWord( uid:Int,  mac_id:String,  version:String,  has_manage:String,  password:String)
    }

}
