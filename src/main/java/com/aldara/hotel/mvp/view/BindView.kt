/*
 * Declares account binding with two overloaded bindWx forms, one passing mobile, profile fields
 * and a code, the other only uid and code. The view gets either a payload-free bindSuccess or a
 * UserInfo.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.UserInfo

interface BindView {
    interface View : IBaseView{
        fun bindSuccess()
        fun showUserInfo(userinfo: UserInfo)
    }

    interface Presenter : IPresenter<View>{
        fun bindWx(mobile: String, nickname: String, code: String, avatar: String, unionid: String)
        fun bindWx(uid:Int,code:String)
    }
}
