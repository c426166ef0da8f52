/*
 * Pairs a lock settings view with a presenter typed to it. The presenter reads lock info by
 * manage_id, changes settings by mac_id, sets lora by lock_id and uploads sync data. The view
 * receives a Device, an argument-free callback, or a LockInfo list with type and opentype Ints.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.json.LockInfo

interface SetView {
    interface View : IBaseView {
        fun showSet(device: Device)
        fun callback()
        fun showDta(data: List<LockInfo>, type: Int, opentype: Int)
    }

    interface Presenter : IPresenter<View> {
        fun lockInfo(uid: Int, manage_id: Int)
        /**
         * cardEncryption, doubleAuth, passageway and preventOpen share the signature (uid, mac_id,
         * value), and only the method name selects the setting.
         */
        fun cardEncryption(uid: Int, mac_id: String, value: Int)
        fun doubleAuth(uid: Int, mac_id: String, value: Int)
        fun passageway(uid: Int, mac_id: String, value: Int)
        fun preventOpen(uid: Int, mac_id: String, value: Int)
        /**
         * setCallBack takes a setType and a result besides the value, so one call covers every
         * setting type.
         */
        fun setCallBack(uid: Int, mac_id: String, setType: Int, result: Int, value: Int)
        fun setLora(uid: Int, lock_id: Int, lora_id: String)
        fun lockSet(uid: Int, mac_id: String)
        fun uploadLockData(uid: Int, mac_id: String, lock_id: Int, syncData: String)
    }
}
