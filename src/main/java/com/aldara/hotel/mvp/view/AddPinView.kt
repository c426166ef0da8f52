/*
 * Declares password creation for a lock, either through addPwd or addPwdInAccessControl, which
 * adds an is_lora Int. The view gets LockInfo entries with id, isGateWay and mac_id, or a
 * parameterless remoteCheck.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.json.LockInfo

interface AddPinView {
    interface View: IBaseView{
        fun addPwd(list:List<LockInfo>,id: Int,isGateWay: Int,mac_id: String)
        fun remoteCheck()
    }

    interface Presenter: IPresenter<View>{

        fun addPwd(uid:Int,mac_id: String,start_time:Int,end_time:Int,password:String,note:String,isGateWay: Int)

        fun addPwdInAccessControl(uid:Int,mac_id: String,start_time:Int,end_time:Int,password:String,note:String,isGateWay: Int,is_lora: Int)
    }
}
