/*
 * A Presenter contract for changing the note on a password, card or fingerprint, and for updating
 * a manager's credentials. The View adds no callbacks beyond IBaseView.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface UpdatePasswordNoteView {
    interface View : IBaseView {

    }

    interface Presenter : IPresenter<View> {
        /**
         * 备注设置
         * uid
        note 备注名
         */
        fun updatePasswordNote(uid : Int, password_id : Int, note : String)
        fun updateCardNote(uid :Int, card_id : Int, note : String)
        fun updateFingerprintNote(uid :Int,fingerprint_id : Int, note :String)

        fun managerUpdate(uid : Int, password: String, card_num: String, fingerprint_num: String,manager_id: Int)
    }
}
