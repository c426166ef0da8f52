/*
 * Pairs a card-reading view with a presenter typed to it. The presenter calls take uid with
 * card_num or mac_id, and the view receives a list of UserInfo or an NfcBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.UserInfo

interface ReadCardView {
    interface View : IBaseView {
        fun showInfo(list: List<UserInfo>)
        fun write(bean: NfcBean)
    }

    interface Presenter : IPresenter<View> {
        //获取房间数据
        fun getRoomInfo(uid: Int, card_num: String)

        //退房
        fun quitCardDecode(uid: Int)

        /**
         * Unlike quitCardDecode, this call also takes card_num.
         */
        fun quitCardDecodeSyntony(uid: Int, card_num: String)

        //住客退房
        fun roomCheckOut(uid: Int, mac_id: String, manage_id: String)
    }
}
