/*
 * Forwards a password callback request to RetrofitManager.service with uid and data unchanged, and
 * applies SchedulerUtils.ioToMain() to the returned Observable<String>.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class PasswordCallbackModel {
    fun passwordCallback(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.passwordCallback(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
