/*
 * Forwards fingerprint list, delete and callback requests to RetrofitManager.service with uid and
 * data unchanged, and returns each reply as an Observable<String> after the
 * SchedulerUtils.ioToMain() transformer.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class ManagerFingerprintModel {
    fun getFingerprintList(uid: Int, data: String): Observable<String> {
        // Unlike MakeGroupModel, service is used here without !!, so no null check is made at this
        // point.
        return RetrofitManager.service.getFingerprintList(uid, data)
                .compose(SchedulerUtils.ioToMain())

    }

    fun deleteFingerprint(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteFingerprint(uid, data)
                .compose(SchedulerUtils.ioToMain())

    }

    fun fingerprintCallback(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.fingerprintCallback(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
