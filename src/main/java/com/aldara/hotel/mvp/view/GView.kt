/*
 * Declares getPassList keyed by manage_id and an Int type, with showPass taking a plain List of
 * GBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.GBean

interface GView{

    interface View: IBaseView{
        fun showPass(list: List<GBean>)
    }

    interface Presenter: IPresenter<View>{
        fun getPassList(uid:Int,manage_id:Int,type:Int)
    }
}
