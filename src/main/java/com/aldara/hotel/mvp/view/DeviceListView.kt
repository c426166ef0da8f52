/*
 * Declares device listing in three paged forms: filtered by category and factorySn, by search
 * text, or through getAccessControlList. It also declares a userInfo request and deletion by
 * lock_id and manage_id. The view callbacks take a device BaseList, a UserInfo, a Category list,
 * or a String on delete.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.UserInfo

interface DeviceListView{
    interface View: IBaseView{
        fun showDeviceList(deviceList: BaseList<Device>)
        fun refreshUserInfo(info: UserInfo)
        fun showGroupList(groupList: List<Category>)
        /**
         * deleteSuccess receives a String, unlike CategoryView's parameterless deleteSuccess.
         */
        fun deleteSuccess(data: String)
    }
    interface Presenter: IPresenter<View>{
        /**
         * room_category_id is a String here, while other contracts in this package pass it as an
         * Int.
         */
        fun getDeviceList(uid:Int,page:Int,pageSize:Int,room_category_id: String,factorySn: Int)
        fun getDeviceList2(uid: Int,page:Int,pageSize:Int,searchData: String)
        fun getAccessControlList(uid: Int,page:Int,pageSize:Int)
        fun userInfo(uid:Int)
        fun deleteDevice(uid:Int,lock_id: Int,manage_id: Int)
    }
}
