/*
 * Forwards card notifications to service.cardNotify with uid and data unchanged, returning the
 * String observable after the shared ioToMain transformer.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class CardCallbackModel {

    fun cardNotify(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.cardNotify(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
