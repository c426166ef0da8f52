/*
 * Pairs a view with a presenter typed to it. The presenter lists renewals and requests payment,
 * and the view receives a list of ReNewBean or a PayBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.PayBean
import com.aldara.hotel.bean.ReNewBean

interface ReNewView {
    interface View : IBaseView {
        fun showList(list:List<ReNewBean>)
        fun showPay(bean: PayBean)
    }

    interface Presenter : IPresenter<View> {
        fun getList(uid: Int, lock_id: Int, manage_id: Int)
        /**
         * lock_id and manage_id are Strings here but Ints in getList, so callers must convert
         * between them.
         */
        fun getPay(uid: Int, lock_id: String, manage_id: String, renew_id: String, num: Int)
    }
}
