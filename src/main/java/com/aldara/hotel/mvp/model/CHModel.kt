/*
 * Requests check history from the shared service with uid and data unchanged; the String result is
 * returned only after the ioToMain transformer.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class CHModel {

    fun checkHistory(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.checkHistory(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

}
