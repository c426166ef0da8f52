/*
 * Pairs a staff view with a presenter typed to it. The presenter pages staff and their managed
 * rooms, adds staff by mobile, deletes by staff_id and assigns locks. The view receives staff,
 * categories, devices, an onRoomChange signal and an argument-free onDelete.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.StaffBean

interface StaffView {
    interface View : IBaseView {
        fun showStaffList(list: BaseList<StaffBean>)
        fun showGroupList(groupList: List<Category>)
        fun showDeviceList(deviceList: BaseList<Device>)
        fun onRoomChange(isAll: Boolean,size:Int)
        fun onDelete()
    }

    interface Presenter : IPresenter<View> {
        /**
         * Here pageSize comes before page, the reverse of staffManageRoomList1 and the other paged
         * calls, so positional callers must keep this order.
         */
        fun staffList(uid: Int, pageSize: Int, page: Int)
        fun staffManageRoomList1(uid: Int,staff_id:Int, staff_uid: Int,room_category_id:String, searchData: String, page: Int, pageSize: Int)
        fun addStaff(uid: Int, mobile: String)
        fun deleteStaff(uid:Int, staff_id: Int)
        /**
         * isAll and size have the same types as the parameters of View.onRoomChange, and lock_id
         * and cancelManage are Strings.
         */
        fun addStaffManageLock(
            uid: Int,
            staff_id: Int,
            staff_uid: Int,
            lock_id: String,
            cancelManage: String,
            isAll: Boolean,
            size:Int
        )
    }

}
