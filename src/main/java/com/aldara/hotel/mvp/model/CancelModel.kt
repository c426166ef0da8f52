/*
 * Sends a cancel request through the shared service with uid and data as given and returns its
 * String observable composed with ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class CancelModel {

    fun cancel(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.cancel(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

}
