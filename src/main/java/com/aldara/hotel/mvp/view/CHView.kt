/*
 * Declares paged history loading: checkHistory takes uid, page and pageSize, and showHistory
 * receives a BaseList of OpenLockHistory records.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.OpenLockHistory

interface CHView {
    interface View: IBaseView{
        fun showHistory(list: BaseList<OpenLockHistory>)
    }

    interface Presenter: IPresenter<View>{
        fun checkHistory(uid:Int,page:Int,pageSize:Int)
    }
}
