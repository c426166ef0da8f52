/*
 * Pairs a lock settings view with a presenter typed to it. The presenter updates note, image and
 * quantity by lock_id and reads server time, sets a password and resets by mac_id. The view
 * receives each result as a String.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface SettingInfoView {
    interface View : IBaseView {
        fun showServerTime(msg:String)
        fun showPswdResult(paramar: String)
        fun showCallBackResult(msg: String)
        fun resetServiceSuccess(data: String)
    }

    interface Presenter : IPresenter<View> {
        fun updateLockInfo_Note(uid: Int, lock_id: Int, note:String)
        /**
         * file is passed as a String, and nothing here says whether it holds a path or encoded
         * content.
         */
        fun updateLockInfo_Image(uid: Int, lock_id: Int, file: String)

        fun getServerTime(uid: Int, mac_id: String)
        fun updatePswd(uid: Int, mac_id: String, pswd: String)
        fun reset(uid: Int, mac_id: String)
        fun callbackReset(uid: Int, mac_id: String)
        fun updateLockInfo_Quantity(uid: Int, lock_id: Int, quantity: Int)
    }
}
