/*
 * Sends one file as a multipart part together with a uid and data string, and returns the service
 * Observable composed with SchedulerUtils.ioToMain().
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadFileModel {
    fun uploadFile(uid: Int, data: String, file: File): Observable<String> {
        val photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The part is named "file", unlike the "image" part built by the other upload models.
        val photo = MultipartBody.Part.createFormData("file", file.name, photoRequestBody)
        return RetrofitManager.service.uploadFile(uid, data, photo)
            .compose(SchedulerUtils.ioToMain())
    }
}
