/*
 * Pairs an empty view with a presenter whose one call, addPass, takes card, fingerprint and
 * password strings plus a type Int.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface PassView {
    interface View : IBaseView

    interface Presenter : IPresenter<View> {
        fun addPass(uid: Int, card_num: String, fingerprint_num: String, password: String, type: Int)
    }
}
