/*
 * Contracts for querying a lock's firmware version by macId and sending a firmware_version back
 * via callback. The View shows either a LockVersionBean or showEnd.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.LockVersionBean

interface VersionView {
    interface View: IBaseView {
        fun showVersion(version: LockVersionBean)
        fun showEnd()
    }

    interface Presenter: IPresenter<View> {
        fun update(uid: Int, macId: String)
        fun update2(uid: Int, macId: String)
        fun callback(uid: Int, mac_id: String, firmware_version: String)
    }
}
