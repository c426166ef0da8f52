/*
 * Declares profile edits: sendEmail and updateEmail, which also takes a code, plus avatar,
 * nickname and sex updates. The view's two callbacks are updateSuccess and sendSuccess.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface EmailView {
    interface View: IBaseView{
        fun updateSuccess()
        fun sendSuccess()
    }

    interface Presenter: IPresenter<View>{
        fun updateEmail(uid:Int,mail:String,code:String)
        fun sendEmail(uid:Int,mail:String)
        fun updateAvatar(uid:Int,avatar:String)
        fun updateName(uid:Int,nickname:String)
        fun updateSex(uid:Int,sex:Int)
    }
}
