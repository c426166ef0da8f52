/*
 * Declares an addGroup request that names a group under a room_category_id; its View adds nothing
 * to IBaseView.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface AddGroupView {
    interface View: IBaseView{

    }

    interface Presenter: IPresenter<View>{
        fun addGroup(uid:Int,room_category_id: Int,name:String)
    }
}
