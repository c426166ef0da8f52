/*
 * Pairs an NFC view with a presenter typed to it. The presenter adds a passenger, checks isOut,
 * sends or reads a card by card_num, lock_id and mac_id. Both addPassenger and sendCard carry an
 * order Int, as do the view's writeData and showOrder.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.NfcBean
import java.io.IOException

interface NfcView {
    interface View : IBaseView {
        @Throws(IOException::class)
        fun writeData(bean: NfcBean, order: Int)
        @Throws(IOException::class)
        fun handleData(bean: NfcBean)
        @Throws(IOException::class)
        fun cardType(isOut: String)
        fun showOrder(order: Int)
    }

    interface Presenter : IPresenter<View> {
        /**
         * manageId is a String here while sendCard takes manage_id as an Int, so callers must
         * supply both forms.
         */
        fun addPassenger(
            uid: Int,
            card_num: String,
            endTime: Int,
            isFace: Int,
            is_check: Int,
            lock_id: Int,
            mac_id: String,
            manageId: String,
            manage_uid: Int,
            mobile: String,
            startTime: Int,
            order: Int,
        )

        fun isOut(uid: Int, card_num: String)
        fun sendCard(
            uid: Int,
            endtime: Int,
            is_check: Int,
            lock_id: Int,
            mac_id: String,
            manage_id: Int,
            mobile: String,
            starttime: Int,
            card_num: String,
            order: Int,
        )

        fun readCard(uid: Int)
    }
}
