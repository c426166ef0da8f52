/*
 * Groups six stateless service calls, each passing uid and data through unchanged and composing
 * the result with SchedulerUtils.ioToMain(). Only uploadAvatar adds anything beyond those two
 * values: it wraps the given file as a multipart part.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadIdCardModel {
    /**
     * Sends the file through service.uploadIdCard, in a part named "image" that uses the file's
     * own name as its filename.
     */
    fun uploadAvatar(uid: Int, data: String, file: File): Observable<String> {
        val photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val photo = MultipartBody.Part.createFormData("image", file.name, photoRequestBody)
        return RetrofitManager.service.uploadIdCard(uid, data, photo)
            .compose(SchedulerUtils.ioToMain())
    }

    fun getMyInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getMyInfo(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun addUserIdInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addUserIdInfo(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun addIdCard(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addIdCard(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun authInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.authInfo(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * No local check is made on data before the call.
     */
    fun deleteId(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteId(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
