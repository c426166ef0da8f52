/*
 * Pairs a view with a presenter typed to it. The presenter reads and writes a lock's prices, and
 * the view receives a LockPriceBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.LockPriceBean

interface SetPriceView {
    interface View : IBaseView {
        fun showPrice(info: LockPriceBean)
    }

    interface Presenter : IPresenter<View> {
        fun getLockPrice(uid: Int, lock_id: Int)
        /**
         * All three prices and the deposit are Strings, so no numeric format or range is enforced
         * here.
         */
        fun setLockPrice(
            uid: Int,
            lock_id: Int,
            usualPrice: String,
            weekendPrice: String,
            datePrice: String,
            deposit: String,
        )
    }

}
