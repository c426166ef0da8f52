/*
 * A Presenter contract for face comparison, either by phone number or together with ID card
 * details, and for saving a face image. The View adds nothing to IBaseView.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface UploadFaceImgView {
    interface View : IBaseView {

    }

    interface Presenter : IPresenter<View> {
        //人脸识别
        fun faceContrast(uid: Int, phoneNumber: String,faceImg:String)
        //人脸识别2
        fun faceContrast2(uid: Int, faceImg: String,idCardImg: String,mobile:String,userName:String,nation:String,idNo:String,sex:String,birthday:String,address:String)
        //保存
        fun uploadUserImg(uid: Int, bestImage: String)
    }

}
