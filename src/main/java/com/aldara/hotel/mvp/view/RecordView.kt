/*
 * Pairs a view with a presenter typed to it. deleteHistory takes a String history_id and a
 * position Int, and the view's deleteSuccess also takes a position Int.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface RecordView {
    interface View : IBaseView{
        fun deleteSuccess(position: Int)
    }

    interface Presenter : IPresenter<View> {
        fun deleteHistory(uid: Int, history_id: String, position: Int)
    }
}
