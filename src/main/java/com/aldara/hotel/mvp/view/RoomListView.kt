/*
 * Pairs a view with a presenter typed to it. getRoomList takes Int start and end times, and the
 * view receives a list of RoomInfoBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.RoomInfoBean

interface RoomListView {
    interface View: IBaseView {
        fun showRoomList(list: List<RoomInfoBean>)
    }


    interface Presenter: IPresenter<View>{
        fun getRoomList(uid: Int, startTime: Int, endTime: Int)
    }
}
