/*
 * Declares a statistics request over a startTime to endTime range given as Strings, with showData
 * taking one StatisticsBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.StatisticsBean

interface HistoryView {
    interface View: IBaseView{
        fun showData(data: StatisticsBean)
    }

    interface Presenter: IPresenter<View>{
        fun statistics(uid: Int,startTime: String,endTime:String)
    }
}
