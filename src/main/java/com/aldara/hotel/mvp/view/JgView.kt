/*
 * Declares one bindJg request with a String registrationId; the View adds nothing to IBaseView.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface JgView {
    interface View : IBaseView
    interface Presenter : IPresenter<View>{
        fun bindJg(uid: Int, registrationId: String)
    }
}
