/*
 * Pairs a view with a presenter whose one call, hotelInfo, takes only uid. The view receives
 * either an Int level or a message string.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface MemberView {
    interface View : IBaseView {
         fun memberLevel(level: Int)
         fun showNotMember(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun hotelInfo(uid: Int)
    }
}
