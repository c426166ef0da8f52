/*
 * Pairs a view with a presenter typed to it for managed rooms, cards and encryption data. Paged
 * calls take page and pageSize after uid. The view declares five displays: categories, a BaseList
 * of ManageCardBean, an EncryptBean, a BaseList of Device, and a list of NfcBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.Category
import com.aldara.hotel.bean.Device
import com.aldara.hotel.bean.EncryptBean
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.json.ManageCardBean

interface MvView {
    interface View : IBaseView {
        fun showGroupList(groupList: List<Category>)
        fun showCardList(list: BaseList<ManageCardBean>)
        fun encrypt(bean: EncryptBean)
        fun showDeviceList(deviceList: BaseList<Device>)
        fun showNfcDatas(list: List<NfcBean>)
    }

    interface Presenter : IPresenter<View> {
        /**
         * room_category_id is a String here, while MakeGroupView's presenter takes it as an Int.
         */
        fun getManageRoom(uid: Int, page: Int, pageSize: Int, room_category_id: String)
        fun getCardList(uid: Int, page: Int, pageSize: Int)
        /**
         * end_time and lock_ids are Strings, so their format is left to the caller.
         */
        fun addManageRoomCard(uid: Int, end_time: String, card_num: String, lock_ids: String)
        fun getEncryptInfo(uid: Int)
        fun getDecodeInfo(uid: Int)
    }
}
