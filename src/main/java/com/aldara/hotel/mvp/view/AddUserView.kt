/*
 * Declares one addUser request in which start_time and end_time are Strings; the View adds nothing
 * to IBaseView.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface AddUserView {
    interface View: IBaseView{

    }

    interface Presenter: IPresenter<View>{
        fun addUser(uid:Int,mobile: String,start_time: String,end_time: String,is_face: Int,lock_id: Int)

    }

}
