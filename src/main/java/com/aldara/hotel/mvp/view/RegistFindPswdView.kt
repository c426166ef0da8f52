/*
 * Pairs a view with a presenter typed to it for registration and password recovery. The presenter
 * sends codes by mobile or email and resets passwords, and the view receives UserInfo, a code
 * message, or an argument-free success signal.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.UserInfo

interface RegistFindPswdView {
    interface View : IBaseView {
        @Throws(InterruptedException::class)
        fun showUserInfo(info: UserInfo)
        fun showCode(msg:String)
        fun codeSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun sendCode(mobile: String)
        fun findPswd(mobile: String, code: String, password: String, confirmPassword: String)
        /**
         * findPswdNew has the same parameters as findPswd, so only the method name tells the two
         * calls apart.
         */
        fun findPswdNew(mobile: String, code: String, password: String, confirmPassword: String)
        fun sendMailCode(email: String)
    }
}
