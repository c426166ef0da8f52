/*
 * Pairs a view with a presenter typed to it. The presenter adds a user or a secondary admin for a
 * lock_id, and the view receives a WXPayBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.WXPayBean

interface NewAddUserView {
    interface View : IBaseView {
        fun showPay(bean: WXPayBean)
    }

    interface Presenter : IPresenter<View> {
        /**
         * start_time, end_time and the face and power fields are plain Ints, and the interface
         * sets no range for them.
         */
        fun newAddUser(
            uid: Int,
            mobile: String,
            start_time: Int,
            end_time: Int,
            is_face: Int,
            lock_id: Int,
            card_power: Int,
            fingerprint_power: Int,
            power_password: Int,
            type: Int,
            mobile_password_power: Int,
            note: String,
        )

        fun addSecondaryAdmin(uid: Int, mobile: String, lock_id: Int, note: String,)
    }
}
