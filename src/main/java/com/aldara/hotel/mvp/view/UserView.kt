/*
 * Contracts for listing the rooms tied to a uid and mobile number, shown as a list of
 * UserRoomInfoBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.UserRoomInfoBean

interface UserView {
    interface View: IBaseView {
        fun showRooms(roomList: List<UserRoomInfoBean>)
    }

    interface Presenter: IPresenter<View> {
        fun getUserRooms(uid: Int, mobile: String)
    }
}
