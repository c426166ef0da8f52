/*
 * Declares lock registration: addLock and addAdmin both take a mac_id, bluetooth and quantity,
 * addSuccess carries a bind_type, and getAdmin pairs with the view's showAdmin, which gets a phone
 * and manager_id. The view's dealInfo receives LockInfo lists.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.json.LockInfo

interface AddLoackView {
    interface View: IBaseView{
        fun dealInfo(info:List<LockInfo>)

        /**
         * phone is nullable, so implementations must handle a call with no phone, while manager_id
         * is always supplied.
         */
        fun showAdmin(phone:String?,manager_id: Int)
    }

    interface Presenter: IPresenter<View>{
        fun addLock(
            uid: Int,
            mac_id: String,
            bluetooth: String,
            note: String,
            quantity: String,
            open_id: String,
            key: String,
            lockType: Int
        )

        fun addSuccess(uid: Int, mac_id: String, bind_type: Int)

        /**
         * lockType is a String here but an Int in addLock, so the same name carries different
         * types across the two requests.
         */
        fun addAdmin(uid: Int, mac_id: String, bluetooth: String, quantity: String, lockType: String,bigLockType: Int,version:Int,isTest: Int,
                     room_category_id: Int, parent_room_category_id: Int)

        fun getAdmin(uid: Int, mac_id: String, bluetooth: String)
    }
}
