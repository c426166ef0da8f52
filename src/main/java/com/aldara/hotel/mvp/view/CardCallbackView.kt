/*
 * Declares one cardNotify request with an Int card_id and a String action; its View adds nothing
 * to IBaseView.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface CardCallbackView{
    interface View: IBaseView{

    }

    interface Presenter: IPresenter<View>{
        fun cardNotify(uid: Int, card_id: Int, action: String)
    }
}
