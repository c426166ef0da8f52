/*
 * Declares lock opening: openLock takes a mac_id, manage_id and has_manage flag, and the view's
 * lockOpen gets LockInfo entries with an id and mac_id. openNotify reports a historyId, result and
 * quantity. getOpenParamer takes String data, and showParamer gives the view a String.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.json.LockInfo

interface GetOpenParamerView {
    interface View: IBaseView{
        fun showParamer(parame:String)
        @Throws(InterruptedException::class)
        fun lockOpen(list:List<LockInfo>,id: Int,mac_id: String)
        fun showResult(result: Int)
    }

    interface Presenter: IPresenter<View>{
        fun getOpenParamer(uid: Int, data: String)

        fun openLock(uid: Int,mac_id: String,manage_id:Int,has_manage:Int)
        fun openNotify(uid: Int,mac_id: String,historyId: Int,result:Int,quantity: String)
    }
}
