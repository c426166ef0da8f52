/*
 * Pairs a view with a presenter typed to it. The presenter recharges, buys a membership or
 * requests experience by uid, and the view receives a WXPayBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.WXPayBean

interface PayView {
    interface View : IBaseView {
        fun showPay(bean: WXPayBean)
    }

    interface Presenter : IPresenter<View> {
        fun recharge(uid: Int, money: String)
        fun buyMember(uid: Int, price: Int, member: Int)
        fun experience(uid: Int)
    }
}
