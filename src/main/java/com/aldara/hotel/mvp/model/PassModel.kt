/*
 * Forwards an add pass request to RetrofitManager.service with uid and data unchanged, and applies
 * SchedulerUtils.ioToMain() to the reply.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class PassModel {
    fun addPass(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addPass(uid, data)
                .compose(SchedulerUtils.ioToMain())

    }
}
