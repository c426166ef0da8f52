/*
 * Declares a cancel request taking uid, mobile and code, paired with a payload-free cancelSuccess
 * callback.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface CancelView{
    interface View: IBaseView{
        fun cancelSuccess()
    }

    interface Presenter: IPresenter<View>{
        fun cancel(uid:Int,mobile:String,code:String)
    }
}
