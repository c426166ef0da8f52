/*
 * Forwards unlock history, open log and open log sync requests to RetrofitManager.service, passing
 * uid and data through and applying SchedulerUtils.ioToMain() to each Observable<String>.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class OpenLockListModel {
    fun openLockHistory(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.openLockHistory(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getOpenLog(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getOpenLog(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun syncOpenLog(uid: Int, data: String): Observable<String> {
        // Nothing is synced locally, because this method only sends uid and data and returns the
        // string reply.
        return RetrofitManager.service.syncOpenLog(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
