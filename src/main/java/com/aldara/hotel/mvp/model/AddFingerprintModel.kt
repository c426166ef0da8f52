/*
 * Wraps three fingerprint-related service calls. Each takes uid and a data string and returns the
 * raw String response after SchedulerUtils.ioToMain is applied.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class AddFingerprintModel {

    /**
     * The class holds no state, so one instance can serve any number of calls in any order.
     */
    fun addFingerprint(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addFingerprint(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun fingerprintCallback(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.fingerprintCallback(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getLockCallbackInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getLockCallbackInfo(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
