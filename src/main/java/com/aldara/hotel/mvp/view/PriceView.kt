/*
 * Pairs a view with a presenter typed to it. countRoomPrice takes start and end times as Strings,
 * and the view receives the price as a String.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface PriceView {
    interface View: IBaseView{
        fun showPrice(price: String)
    }
    interface Presenter: IPresenter<View>{
        fun countRoomPrice(lock_id: Int, uid: Int, startTime: String, endTime: String)
    }
}
