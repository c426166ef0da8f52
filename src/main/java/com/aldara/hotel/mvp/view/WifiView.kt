/*
 * Contracts for one lock's Wi-Fi settings, which are read or set by name and password. They also
 * cover a paged list of WifiJson entries.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.json.WifiJson

interface WifiView {
    interface View: IBaseView {
        fun showWifi(info: WifiJson)
        fun showWifiList(list: BaseList<WifiJson>)
    }

    interface Presenter: IPresenter<View> {
        fun getWifi(uid: Int, lock_id: Int)
        fun setWifi(uid: Int, lock_id: Int,name: String, password: String)
        fun getWifiList(uid: Int, page: Int, pageSize: Int)
    }

}
