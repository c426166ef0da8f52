/*
 * Asks service.isCheckIn with uid and data unchanged and returns the raw String observable
 * composed with ioToMain; no parsing of the answer happens here.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class CheckModel {

    fun isCheckIn(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.isCheckIn(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

}
