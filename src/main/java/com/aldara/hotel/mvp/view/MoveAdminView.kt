/*
 * Pairs a view with a presenter typed to it. The presenter searches users by mobile and a String
 * searchUid with paging, and moves the admin using mobile, an admin password and mac_id.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.LockUserBean

interface MoveAdminView {
    interface View : IBaseView {
        fun showSearchResult(list: List<LockUserBean>)
    }

    interface Presenter : IPresenter<View> {
        fun searchUser(uid: Int, mobile: String, searchUid: String, page: Int, pageSize: Int)
        fun moveAdmin(uid: Int, mobile: String, adminPassWord: String, mac_id: String)
    }
}
