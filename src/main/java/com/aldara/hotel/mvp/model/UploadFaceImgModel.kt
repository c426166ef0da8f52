/*
 * Wraps four stateless service calls that each take a uid and a data string, and
 * getOpenLockAndFace also attaches a file as a multipart part named "image". Each method returns
 * the service Observable composed with SchedulerUtils.ioToMain(), so calls may come in any order.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadFaceImgModel {
    fun uploadUserImg(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.uploadUserImg(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun faceContrast(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.faceContrast(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun faceContrast2(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.faceContrast2(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun getOpenLockAndFace(uid: Int, data: String, file: File): Observable<String> {
        // The part's content is the file itself, which OkHttp reads when it writes the body, so
        // the file must still exist at that point.
        val photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val photo = MultipartBody.Part.createFormData("image", file.name, photoRequestBody)
        return RetrofitManager.service.getOpenLockAndFace(uid, data, photo)
            .compose(SchedulerUtils.ioToMain())
    }

}
