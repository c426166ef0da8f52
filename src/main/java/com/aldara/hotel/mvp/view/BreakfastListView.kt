/*
 * Declares paged breakfast listing: getBreakfastList takes uid, page and pageSize, and
 * showBreakfast receives a BaseList of BreakfastInfo.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.BreakfastInfo

interface BreakfastListView {
    interface View: IBaseView
    {
        fun showBreakfast(list: BaseList<BreakfastInfo>)
    }
    interface Presenter: IPresenter<View>
    {
        fun getBreakfastList(uid:Int,page:Int,pageSize:Int)
    }
}
