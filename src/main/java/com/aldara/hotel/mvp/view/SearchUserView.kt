/*
 * Pairs a view with a presenter typed to it. The presenter pages users of a lock_id with an
 * is_admin Int and deletes a manager, and the view receives a BaseList of UserBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.UserBean

interface SearchUserView {
    interface View : IBaseView {
        fun showUserList(list: BaseList<UserBean>)
    }

    interface Presenter : IPresenter<View> {
        fun searchUserData(
            uid: Int,
            lock_id: Int,
            is_admin: Int,
            page: Int,
            pageSize: Int,
        )

        /**
         * manage_id is a String here although other contracts take it as an Int.
         */
        fun deleteManager(uid: Int, manage_id: String, lock_id: Int)
    }
}
