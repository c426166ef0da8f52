/*
 * Pairs a fingerprint view with a presenter typed to it. The presenter pages fingerprints by
 * manage_id, and the view receives a BaseList of FingerPrintInfo and a list of LockInfo with an
 * id.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.FingerPrintInfo
import com.aldara.hotel.bean.json.LockInfo

interface ManagerFingerprintView {
    interface View : IBaseView {
        fun showFingerprintList(list: BaseList<FingerPrintInfo>)
        fun deleteSuccess()
        fun deleteFingerprint(list: List<LockInfo>, id: Int)
    }

    interface Presenter : IPresenter<View> {
        fun getFingerprintList(uid: Int, manage_id: Int, page: Int, pageSize: Int)
        fun deleteFingerprint(uid: Int, fingerprint_id: Int)
        /**
         * fingerprint_id is a String here but an Int in deleteFingerprint, so a caller holding one
         * form must convert it for the other.
         */
        fun removeFingerCallBack(uid: Int, fingerprint_id: String, action: String,step:Int)
    }

}
