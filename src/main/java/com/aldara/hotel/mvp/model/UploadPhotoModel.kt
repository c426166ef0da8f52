/*
 * Three stateless wrappers over service calls, each forwarding uid and a data string and returning
 * the Observable composed with SchedulerUtils.ioToMain().
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class UploadPhotoModel {


    fun uploadPhoto(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.uploadPhoto(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
    fun getAuthInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getAuthInfo(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Takes no File, so whatever is sent must already be inside the data string.
     */
    fun uploadBase64(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.uploadBase64(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
