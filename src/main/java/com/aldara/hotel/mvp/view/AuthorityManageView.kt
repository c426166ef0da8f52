/*
 * Declares manager permissions: updateUser sets a time window plus face, card, fingerprint and
 * password power flags, and deleteManager takes a manage_id and lock_id.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface AuthorityManageView {
    interface View: IBaseView{

    }

    interface Presenter: IPresenter<View>{
        fun updateUser(
            uid: Int,
            start_time: Int,
            end_time: Int,
            is_face: Int,
            lock_id: Int,
            card_power: Int,
            fingerprint_power: Int,
            power_password: Int,
            manage_id: Int
        )

        /**
         * manage_id is a String here, while updateUser takes it as an Int.
         */
        fun deleteManager(uid: Int, manage_id: String, lock_id: Int)
    }
}
