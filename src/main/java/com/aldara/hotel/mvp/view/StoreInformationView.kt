/*
 * Contracts for reading and saving a hotel's store details, with each Presenter typed to this
 * View.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.HotelInfoBean

interface StoreInformationView {
    interface View: IBaseView {
        fun showHotelInfo(info: HotelInfoBean)
        fun showNotMember(msg: String)
    }

    interface Presenter: IPresenter<View> {
        fun getInfo(uid: Int)
        /**
         * Takes every store field as a separate argument, with in_time and out_time as Int.
         */
        fun setInfo(uid: Int, image: String, name: String, address: String, tel: String, desc: String, in_time: Int, out_time: Int, trapeze: String, images: String,unlock_type:String, breakfast_info:String)
    }

}
