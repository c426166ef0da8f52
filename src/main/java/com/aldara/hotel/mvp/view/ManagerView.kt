/*
 * Pairs a manager view with a presenter typed to it. The presenter looks up a manager by a String
 * checkUid and lists or deletes passes, and the view receives a mobile string or a list of
 * PassBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.PassBean

interface ManagerView {
    interface View : IBaseView {
        fun showManager(mobile: String)
        fun showPass(list: List<PassBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getManager(uid: Int, checkUid: String)
        fun getPassList(uid: Int)
        fun deletePass(uid: Int, manager_id: Int)
    }
}
