/*
 * Declares CPU card handling: a code request, a paged card list, add and delete requests, and
 * getCpuData with a single String of mac ids. The view has showCode with an Int code and String
 * time, showCardList with a BaseList of CpuCardBean, and showLockAesKeys with a List of Strings.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.CpuCardBean

interface CpuView{
    interface View: IBaseView{
        fun showCode(code: Int,time: String)
        fun showCardList(list: BaseList<CpuCardBean>)
        fun showLockAesKeys(keys: List<String>)
    }

    interface Presenter: IPresenter<View>{
        fun getCode(uid:Int,time: String,is_check: Int)
        fun getCardList(uid:Int,page:Int,pageSize:Int)
        fun addCpuCard(uid: Int,card_num: String,lockNum: Int,time: String,is_check: Int,nickname: String)
        fun deleteCard(uid: Int,id: Int)
        fun getCpuData(uid:Int,macIds: String)
    }
}
