/*
 * Declares one contract covering both room categories and rooms. It handles adding, listing and
 * deleting each kind, looking up a room by mac_id, and binding a room to a category or a lock. The
 * view gets a plain List of Category but a paged BaseList of RoomBean. It has a single addSuccess
 * and a single deleteSuccess, and neither takes a parameter saying which kind of item was
 * affected.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.RoomBean

interface CategoryView{
    interface View: IBaseView{
        fun showCategoryList(list: List<Category>)
        fun addSuccess()
        fun showRoomList(list: BaseList<RoomBean>)
        fun showRoom(room: RoomBean)
        fun deleteSuccess()
    }

    interface Presenter: IPresenter<View>{
        fun addRoomCategory(uid: Int,room_category_id: Int,name: String,parent_id: Int)
        fun categoryList(uid: Int,page: Int,pageSize: Int)
        /**
         * parentCategoryList takes paging parameters, but showCategoryList receives a plain List
         * rather than a BaseList.
         */
        fun parentCategoryList(uid: Int,page: Int,pageSize: Int)
        fun delCategory(uid: Int,room_category_id: Int)
        fun addRoom(uid: Int,room_name: String,room_id: Int,room_category_id: Int,start_time: Int,end_time: Int,lock_id: Int)
        fun roomList(uid: Int,page: Int,pageSize: Int)
        fun deleteRoom(uid: Int,room_id: Int)
        fun getRoomByMac(uid: Int,mac_id: String)
        fun bindCategory(uid: Int,room_category_id: Int,room_id: Int)
        fun roomBindLock(uid:Int,room_id:Int,lock_id:Int,mac_id:String)
    }
}
