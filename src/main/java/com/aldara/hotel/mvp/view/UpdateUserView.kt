/*
 * Contracts for reading and updating an administrator's permissions and for adding a secondary
 * admin. The View can also receive WXPayBean payment data.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.UserBean
import com.aldara.hotel.bean.WXPayBean

interface UpdateUserView {
    interface View: IBaseView {
        fun showUserInfo(info: UserBean)
        fun showPay(bean: WXPayBean)
    }

    interface Presenter : IPresenter<View> {
        fun getUserInfo(uid: Int, manage_id: Int) //查询管理员
        /**
         * Each credential permission is its own Int argument, and start_time and end_time are Int
         * as well.
         */
        fun updateUserInfo(uid:Int, manage_id: Int, start_time: Int, end_time: Int, is_face: Int, lock_id: Int,card_power: Int,fingerprint_power: Int,power_password: Int,mobile_password_power: Int,type: Int,note: String)
        fun addSecondaryAdmin(uid: Int,mobile: String,lock_id: Int,note: String)
    }
}
