/*
 * Pairs a group view with a presenter typed to it. The presenter lists, adds, deletes and orders
 * groups keyed by uid, and the view receives a list of Category.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.Category

interface MakeGroupView {
    interface View : IBaseView {
        fun showGroup(list: List<Category>)
        fun deleteSuccess()
        fun callbackGroupName(namePosition: Int)
    }

    interface Presenter : IPresenter<View> {
        abstract fun getGroupList(uid: Int)
        abstract fun addGroup(uid: Int, room_category_id: Int, name: String)
        /**
         * position is passed separately from room_category_id, so nothing here checks that both
         * refer to the same entry.
         */
        abstract fun deleteGroup(uid: Int, room_category_id: Int, position: Int)
        abstract fun setOrder(uid: Int, manage_id: Int, orders: String)
        abstract fun setGroup(uid: Int, manage_id: Int, room_category_id: Int, position: Int)
    }
}
