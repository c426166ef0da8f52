/*
 * Contracts for listing a lock's users page by page and for removing one, with lists reaching the
 * View as BaseList<UserInfo>.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.UserInfo

interface UserListView {
    interface View: IBaseView {
        fun showUserList(list: BaseList<UserInfo>)
    }

    interface Presenter: IPresenter<View> {
        fun removeUser(uid:Int, lock_id: Int, deleteUid: Int, manage_id: Int)
        fun getUserList(uid: Int, lock_id: Int, page: Int, pageSize: Int)
    }
}
