/*
 * Pairs a view with a presenter typed to it. The presenter looks up a manager by a String checkUid
 * or user info by lock_id, and the view receives a mobile string or a ParentStatus.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.ParentStatus

interface ManagerView2 {
    interface View : IBaseView {
        fun showManager(mobile: String)
        fun showStatue(status: ParentStatus)
    }

    interface Presenter : IPresenter<View> {
        fun getManager(uid: Int, checkUid: String)
        fun getUserInfoByLockId(uid: Int, lock_id: Int)

    }
}
