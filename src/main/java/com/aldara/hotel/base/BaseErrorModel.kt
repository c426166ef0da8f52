/*
 * Passes the uid and text to the service's uploadError; the request runs only when the returned
 * Observable is subscribed.
 */
package com.aldara.hotel.base

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class BaseErrorModel {

    fun upload(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.uploadError(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
