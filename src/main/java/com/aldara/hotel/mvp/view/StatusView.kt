/*
 * Pairs a view with a presenter typed to it. Both presenter calls page devices with a String
 * room_category_id and an Int factorySn, and the view receives a BaseList of Device or a list of
 * Category.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device

interface StatusView {
    interface View : IBaseView {
        fun showDeviceList(deviceList: BaseList<Device>)
        fun showGroupList(groupList: List<Category>)
    }

    interface Presenter : IPresenter<View> {
        fun getLowPowerList(uid: Int, page: Int, pageSize: Int, room_category_id: String, factorySn: Int)
        /**
         * getExpireList has the same parameters as getLowPowerList, so only the method name tells
         * them apart.
         */
        fun getExpireList(uid: Int, page: Int, pageSize: Int, room_category_id: String, factorySn: Int)
    }
}
