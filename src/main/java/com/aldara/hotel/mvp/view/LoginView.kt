/*
 * Declares three login contracts, each a view extending IBaseView paired with a presenter typed to
 * it through IPresenter: mobile plus code (with sendCode), mobile plus password, and a single code
 * for WxLogin. All three views declare showUserInfo taking a UserInfo.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.UserInfo

interface LoginView {
    interface View : IBaseView {
        fun showUserInfo(userInfo: UserInfo)

        fun shouCode(code: String)
    }

    interface PswdLoginView : IBaseView {
        fun showUserInfo(userInfo: UserInfo)
    }

    interface WxLoginView : IBaseView {
        fun showUserInfo(userInfo: UserInfo)
    }

    /**
     * No format or emptiness rule is declared here for mobile or code.
     */
    interface Presenter : IPresenter<View> {
        fun login(mobile: String, code: String)
        fun sendCode(mobile: String)
    }

    interface PswdLoginPresenter : IPresenter<PswdLoginView> {
        fun pswdLogin(mobile: String, pswd: String)
    }

    interface WxLoginPresenter : IPresenter<WxLoginView> {
        fun wxLogin(code: String)
    }

}
