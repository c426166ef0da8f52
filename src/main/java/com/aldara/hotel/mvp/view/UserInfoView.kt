/*
 * Contracts for loading and updating one managed user's details.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.UserInfo

interface UserInfoView {
    interface View: IBaseView {
        fun showUserInfo(userInfo: UserInfo)
    }

    interface Presenter: IPresenter<View> {
        fun getUserInfoDetile(uid: Int, manage_id: Int)
        /**
         * Times are Strings here, unlike the Int times in UpdateUserView.updateUserInfo.
         */
        fun updateUserInfo(uid: Int, mobile: String, start_time: String, end_time: String, is_face: Int, lock_id: Int, manage_id: Int)
    }
}
