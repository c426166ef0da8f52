/*
 * Declares paged bill loading: orderList takes a uid with page and pageSize, and the view receives
 * the result as one BillBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.BillBean

interface BillView{

    interface View: IBaseView
    {
        fun showOrderList(bean:BillBean)
    }

    interface Presenter: IPresenter<View>
    {
        fun orderList(uid:Int,page:Int,pageSize:Int)
    }
}
