/*
 * Declares card encryption and decoding requests. Each has a Syntony variant that drops mobile,
 * and the decode variant also drops card_num. readCard takes only a uid. The view receives either
 * an EncryptBean or an NfcBean.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.EncryptBean
import com.aldara.hotel.bean.NfcBean
import java.io.IOException

interface EncryptView{
    interface View: IBaseView{
        @Throws(IOException::class)
        fun encrypt(bean: EncryptBean)
        @Throws(IOException::class)
        fun handleData(bean: NfcBean)
    }

    interface Presenter: IPresenter<View>{
        fun sendCardEncryption(uid: Int,card_num: String,mobile:String)
        fun sendCardDecode(uid: Int,card_num: String,mobile:String)
        fun sendCardEncryptionSyntony(uid: Int,card_num: String)
        fun sendCardDecodeSyntony(uid: Int)
        fun readCard(uid:Int)
    }
}
