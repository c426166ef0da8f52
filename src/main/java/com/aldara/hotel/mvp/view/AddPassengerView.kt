/*
 * Declares a guest request carrying stay times, face, check and breakfast flags and a String
 * price. The view has two callbacks: showOk with an is_face flag, or showPay with a WXPayBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.WXPayBean

interface AddPassengerView {
    interface View: IBaseView{
        fun showOk(is_face: Int)

        fun showPay(bean: WXPayBean)
    }

    interface Presenter: IPresenter<View>{
        fun addPassenger(uid:Int, manage_uid: Int, user_mobile:String, startTime:Int, endTime: Int,
                         is_face: Int, lock_id: Int, is_check: Int, is_breakfast: Int, price: String)

    }
}
