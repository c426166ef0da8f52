/*
 * Declares limited passwords for a lock: a paged password history, a getLimitePswd request with a
 * type, note and String time range, and deletion with a separate deleteCallback step. The view
 * receives a BaseList of LimitPswd, a String password, or LockInfo entries after deletion.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.LimitPswd
import com.aldara.hotel.bean.json.LockInfo

interface LimitPswdView{
    interface View: IBaseView{
        fun deletePassword(list: List<LockInfo>)
        fun showPswdHistoryList(pswdList: BaseList<LimitPswd>)
        fun showPswd(pswd: String)
    }

    interface Presenter: IPresenter<View>{
        // 获取密码历史记录内容
        fun getPasswordHistory(uid:Int,lock_id:Int,page:Int,pageSize: Int)
        /**
         * deleteCallback and deletePassword have identical parameter lists, so only the name tells
         * which one a call reaches.
         */
        fun deleteCallback(uid: Int, lock_id: Int, mac_id: String, password_id: Int)
        fun getLimitePswd(uid:Int,lock_id:Int,type:Int,
             note:String,startTime:String,endTime:String)

        fun  deletePassword(uid:Int,lock_id:Int,mac_id:String,password_id:Int)
    }
}
