/*
 * Declares lock settings: update by lock_id with an is_update flag, resetLock and syncTime taking
 * raw String data, and resetCallback by mac_id. The view gets LockInfo results and a parameterless
 * resetSucceed.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.json.LockInfo

interface LockSettingView {
    interface View : IBaseView{
        fun resetLock(list:List<LockInfo>)
        fun syncTime(info: LockInfo)
        @Throws(InterruptedException::class)
        fun resetSucceed()
    }

    interface Presenter : IPresenter<View>{
        fun update(uid:Int,lock_id:Int,is_update:Int)
        fun resetLock(uid: Int,data: String)
        fun resetCallback(uid: Int,mac_id: String)
        fun syncTime(uid:Int,data: String)
    }
}
