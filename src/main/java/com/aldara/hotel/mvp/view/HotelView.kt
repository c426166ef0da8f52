/*
 * Declares getCheckInfo keyed by uid and manage_id, with showInfo taking a HotelCheckBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.HotelCheckBean

interface HotelView{
    interface View: IBaseView{
        fun showInfo(info: HotelCheckBean)
    }

    interface Presenter: IPresenter<View>{
        fun getCheckInfo(uid:Int,manage_id: Int)
    }
}
