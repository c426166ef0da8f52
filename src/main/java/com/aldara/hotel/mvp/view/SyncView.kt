/*
 * Contracts for syncing lock data, keyed by uid and lock_id, with lock updates reaching the View
 * as BaseData<LockInfo>.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.json.LockInfo

interface SyncView {
    interface View: IBaseView {
        fun sync()
        fun notifySuccess()
        fun update(updateData: BaseData<LockInfo>)
        /**
         * Declared to throw InterruptedException, so Java callers of this overload must catch or
         * declare it.
         */
        @Throws(InterruptedException::class)
        fun sync(updateData: BaseData<LockInfo>)
    }

    interface Presenter: IPresenter<View> {
        fun syncNotify(uid: Int, lock_id: String)
        fun syncManager(uid: Int, lock_id: String)
        fun updateAdmin(uid: Int, lock_id: String)
        /**
         * Unlike the other calls, lock_id is an Int here, and three further Int flags are passed.
         */
        fun syncPwdAndCard(uid: Int, lock_id:Int,isGateWay:Int,isLora:Int,isWifi:Int)
    }

}
