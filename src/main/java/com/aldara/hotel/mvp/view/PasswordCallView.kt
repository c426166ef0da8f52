/*
 * Pairs an empty view with a presenter whose one call reports a password_id and a callback_type
 * string for a mac_id.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface PasswordCallView {
    interface View : IBaseView
    interface Presenter : IPresenter<View> {
        fun passwordCallback(uid: Int, mac_id: String, password_id: Int,callback_type:String)
    }
}
