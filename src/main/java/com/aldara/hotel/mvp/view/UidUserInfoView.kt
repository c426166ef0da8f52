/*
 * Contracts for loading one user's info by uid, where the View's only result callback is
 * showUserInfo.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.UserInfo

interface UidUserInfoView {
    interface View: IBaseView {
        fun showUserInfo(userInfo: UserInfo)
    }

    interface Presenter: IPresenter<View> {
        fun getUserInfo(uid: Int)
        fun getUserInfo2(uid:Int)
    }

}
