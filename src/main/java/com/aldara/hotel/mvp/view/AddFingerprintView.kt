/*
 * Declares fingerprint enrollment: addFingerprint takes a lock mac_id, time window and manage_id,
 * and the view's addFingerprint gets LockInfo entries with an Int id. getLockCallbackInfo accepts
 * raw String data, and dealCallbackInfo hands a String to the view.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.json.LockInfo

interface AddFingerprintView {
    interface View: IBaseView{
        fun addFingerprint(list:List<LockInfo>, id: Int)
        fun dealCallbackInfo(info: String)
    }

    interface Presenter: IPresenter<View>{
        fun addFingerprint(uid:Int, mac_id: String, start_time:Int, end_time:Int,manage_id: Int)

        /**
         * fingerprint_id is a String here, while the view's addFingerprint receives an Int id, so
         * the two do not match without conversion.
         */
        fun addFingerCallBack(uid: Int, fingerprint_id: String, action: String, step: Int)

        fun getLockCallbackInfo(uid:Int,mac_id: String, data: String)
    }
}
