/*
 * Declares card management: a paged card list filtered by manage_id, plus sync, delete and
 * deleteCallback requests keyed by card_id. The view's syncCard and deleteCard callbacks deliver
 * LockInfo lists, and deleteCard also carries the card_id.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.CardInfo
import com.aldara.hotel.bean.json.LockInfo

interface CardManageView{
    interface View: IBaseView{
        fun showCardList(list: BaseList<CardInfo>)
        fun syncCard(info: List<LockInfo>)
        fun deleteCard(info: List<LockInfo>,card_id: Int)
    }

    interface Presenter: IPresenter<View>{
        fun getCardList(uid: Int,manage_id:Int, page: Int, pageSize: Int)
        fun syncCard(uid: Int,card_id: Int)
        fun deleteCard(uid: Int,card_id: Int)
        fun deleteCallback(uid: Int, card_id: Int, action: String)
    }
}
