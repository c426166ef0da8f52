/*
 * Pairs a card view with a presenter typed to it through IPresenter<View>. Every presenter
 * operation takes uid first, and paging uses page and pageSize. The view declares a BaseList of
 * MainCardBean, an NfcBean, a key string, and argument-free delete and notify signals.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.MainCardBean
import com.aldara.hotel.bean.NfcBean
import java.io.IOException

interface MainCardView {
    interface View : IBaseView {
        fun showCardList(list: BaseList<MainCardBean>)
        @Throws(IOException::class)
        fun showCardData(data: NfcBean)
        @Throws(IOException::class)
        fun showKey(key: String)
        fun deleteSuccess()
        fun notifySuccess()
    }

    interface Presenter : IPresenter<View> {
        fun m1List(uid: Int, page: Int, pageSize: Int)
        fun m1Add(uid: Int, card_num: String, card_function: Int, endtime: Int, manage_id: Int, is_check: Int, note: String)
        fun m1Delete(uid: Int, id: Int)
        fun m1Notify(uid: Int, card_num: String)
        fun getCardKey(uid: Int)
    }


}
