/*
 * Contracts for ID card data, covering adding, reading and deleting it. They also cover uploading
 * an avatar and loading the user's own info.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter
import com.aldara.hotel.bean.IdCardInfo
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.UserInfo1

interface UploadIdCardView {
    interface View : IBaseView {
        /**
         * myInfo is nullable, so implementations must handle null.
         */
        fun showMyInfo(myInfo: UserInfo?)
        fun showIdCardInfo(userInfo: UserInfo1)
        fun uploadSuccess(idcardInfo: IdCardInfo)
        fun deleteSuccess()
    }

    interface Presenter : IPresenter<View> {
        //上传身份证前面
        fun addUserIdInfo(uid: Int, name: String, sex: String,nation: String, birthday: String,address: String, idNo:String,idCardImg: String)

        /**
         * Unlike addUserIdInfo, this takes the card image as raw bytes and adds a phone number.
         */
        fun addIdCard(uid: Int, phoneNumber: String,idCardImg: ByteArray,name: String, sex: String,nation: String, birthday: String,address: String, idNo:String)

        fun getIdCardInfo(uid: Int)
        fun uploadAvatar(uid: Int, file: String)
        fun deleteCard(uid: Int)

        fun getMyInfo(uid: Int)
    }

}
