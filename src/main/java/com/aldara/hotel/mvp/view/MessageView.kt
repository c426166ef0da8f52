/*
 * Pairs a message view with a presenter typed to it. The presenter pages, sends to a lock_id and
 * deletes by message_id, while the view declares only the paged BaseList of MessageBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.MessageBean

interface MessageView {
    interface View : IBaseView {
        fun showMessageList(list: BaseList<MessageBean>)
    }

    interface Presenter : IPresenter<View> {
        fun getMessageList(uid: Int, page: Int, pageSize: Int)
        fun sendMessage(uid: Int, lock_id: Int, content: String)
        fun deleteMessage(uid: Int, message_id: Int)
    }
}
