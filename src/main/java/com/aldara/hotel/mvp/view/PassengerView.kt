/*
 * Pairs a view with a presenter typed to it. The presenter lists and checks out guests by mac_id
 * over a start and end time and marks breakfast for a u_uid, and the view receives a list of
 * UserInfo.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.UserInfo

interface PassengerView {
    interface View : IBaseView {
        fun showUser(list: List<UserInfo>)
    }

    interface Presenter : IPresenter<View> {
        fun getPassengerList(uid: Int, mac_id: String, startTime: Int, endTime: Int)
        fun checkOut(uid: Int, mac_id: String, manage_id: String, startTime: Int, endTime: Int)
        fun useBreakfast(uid: Int, u_uid: Int, lock_id: Int)
    }
}
