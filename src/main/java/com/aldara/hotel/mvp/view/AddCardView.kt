/*
 * Declares a two-step card flow: addCardStepOne takes a lock mac_id, manage_id and validity
 * window, and the step-two requests add card_num and type. The view receives LockInfo lists
 * through addOne and addTwo, and addTwo also carries an Int card_id.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.json.LockInfo

interface AddCardView {
    interface View: IBaseView{
        fun addOne(list:List<LockInfo>)
        fun addTwo(list:List<LockInfo>,card_id: Int)
    }

    interface Presenter: IPresenter<View>{

        fun addCardStepOne(uid: Int,mac_id:String, manage_id: Int,start_time:Int,end_time:Int)
        /**
         * The parameter order here is end_time before start_time, the reverse of addCardStepOne;
         * both are Int, so a swapped call still compiles.
         */
        fun addCardStepTwo(
            uid: Int,
            mac_id: String,
            card_num: String,
            manage_id: Int,
            type: Int,
            end_time: Int,
            start_time: Int
        )

        /**
         * addCardStepTwo2 has exactly the same parameter list as addCardStepTwo, so only the name
         * tells which one a call reaches.
         */
        fun addCardStepTwo2(
            uid: Int,
            mac_id: String,
            card_num: String,
            manage_id: Int,
            type: Int,
            end_time: Int,
            start_time: Int
        )

        fun deleteCallback(uid: Int, card_id: Int, action: String)

    }
}
