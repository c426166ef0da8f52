/*
 * Declares a view with one payload-free success callback and a presenter with two abandonLock
 * requests: one keyed by a String mac_id plus an admin password, the other by an Int lock_id.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface AbandonLockView {
    interface View: IBaseView{
        fun abandonSuccess()
    }

    interface Presenter: IPresenter<View>{
        fun abandonLock(uid:Int,mac_id:String,adminPassWord:String)
        fun abandonLock2(uid:Int,lock_id:Int)
    }
}
