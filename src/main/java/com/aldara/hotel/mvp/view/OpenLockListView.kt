/*
 * Pairs a view with a presenter typed to it for unlock history. The presenter pages history by
 * lock_id and fetches or syncs logs by mac_id, and the view receives LockInfo data or a BaseList
 * of OpenLockHistory.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.OpenLockHistory
import com.aldara.hotel.bean.json.LockInfo

interface OpenLockListView {
    interface View : IBaseView {
        @Throws(InterruptedException::class)
        fun getInfo(isContinue: Int, list: List<LockInfo>)
        fun showOpenLockList(openLockList: BaseList<OpenLockHistory>)
    }

    interface Presenter : IPresenter<View> {
        fun getOpenLockList(uid: Int, lock_id: Int, page: Int, pageSize: Int)
        fun getOpenLog(uid: Int, mac_id: String)
        fun syncOpenLog(uid: Int, mac_id: String, syncData: String)
    }
}
