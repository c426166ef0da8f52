/*
 * Pairs a view with a presenter typed to it. getPriceSetList takes only uid, and the view receives
 * a list of json.RoomInfoBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.json.RoomInfoBean

interface PriceSetListView {
    interface View: IBaseView{
        fun showList(list: List<RoomInfoBean>)
    }
    interface Presenter: IPresenter<View>{
        fun getPriceSetList(uid: Int)
    }
}
