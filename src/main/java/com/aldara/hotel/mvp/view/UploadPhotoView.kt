/*
 * Contracts for uploading a face photo by URL or base64 and checking it for authentication.
 * Results return through path and success callbacks.
 */
package com.aldara.hotel.mvp.view

import com.aldara.hotel.base.IBaseView
import com.aldara.hotel.base.IPresenter

interface UploadPhotoView {
    interface View : IBaseView {
        fun showPhotoPath(path : String)
        fun upSuccess()
        fun authSuccess()
    }

    interface Presenter : IPresenter<View>{
        fun uploadPhoto(uid : Int,imgUr : String)
        fun getAuthInfo(uid: Int,face_img_url : String)
        fun uploadBase64(uid: Int, faceImg: String)
    }

}
