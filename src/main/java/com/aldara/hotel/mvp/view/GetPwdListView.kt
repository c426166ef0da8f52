/*
 * Declares password management for one lock mac_id: a paged list, re-adding and deleting by
 * password_id, and editing a password's time window and note. The view gets the BaseList, a String
 * value with an id from addPassword, or LockInfo entries with an id from deletePasswordFinish.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.PassWordBean
import com.aldara.hotel.bean.json.LockInfo

interface GetPwdListView {
    interface View: IBaseView{
        fun showPwdList(list:BaseList<PassWordBean>)
        fun addPassword(value: String,id: Int)
        fun deletePasswordFinish(list:List<LockInfo>,id: Int)
    }

    interface Presenter: IPresenter<View>{
        fun getPwdList(uid: Int, mac_id: String, page: Int, pageSize: Int)
        fun reAddPassword(uid: Int, mac_id: String, password_id: Int)
        fun deletePassword(uid: Int, mac_id: String, password_id: Int)
        /**
         * updatePassword takes no mac_id, so the password is identified only by password_id.
         */
        fun updatePassword(uid: Int, start_time: Int, end_time: Int, note: String, password_id: Int)
    }
}
