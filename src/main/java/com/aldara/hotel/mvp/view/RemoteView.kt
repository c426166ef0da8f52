/*
 * Pairs a view with a presenter typed to it. Each presenter call takes uid and lock_id, setTime
 * also takes open_time as a String, and the view receives results as Strings.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface RemoteView {
    interface View : IBaseView {
        fun showResult(result: String)
        fun showTime(open_time: String)
    }

    interface Presenter : IPresenter<View> {
        fun getOpenResult(uid: Int, lock_id: Int)
        fun getTime(uid: Int, lock_id: Int)
        fun setTime(uid: Int, lock_id: Int, open_time: String)
    }
}
