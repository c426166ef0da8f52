/*
 * Declares an isCheckIn query by mobile, with the view's isIn callback taking a String.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface CheckView {
    interface View: IBaseView{
        fun isIn(i:String)
    }

    interface Presenter: IPresenter<View>{
        fun isCheckIn(uid:Int,mobile:String)
    }
}
