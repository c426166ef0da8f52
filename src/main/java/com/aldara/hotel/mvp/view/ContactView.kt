/*
 * Declares paged user listing: getUserList takes uid, page and pageSize, and showList receives a
 * BaseList of ContactBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.ContactBean

interface ContactView{
    interface View: IBaseView{
        fun showList(list:BaseList<ContactBean>)
    }

    interface Presenter: IPresenter<View>{
        fun getUserList(uid:Int,page:Int,pageSize:Int)
    }
}
