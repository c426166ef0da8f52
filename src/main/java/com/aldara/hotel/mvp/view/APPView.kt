/*
 * Declares a view that receives an APPBean through appUpdate and a presenter, typed by IPresenter
 * on that view, with one parameterless update request.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.APPBean

interface APPView {
    interface View: IBaseView{
        fun appUpdate(bean: APPBean)
    }

    interface Presenter: IPresenter<View>{
        fun update()
    }
}
