/*
 * Groups four sync requests: admin, manager, notify, and password-and-card. Each is sent to
 * RetrofitManager.service with the uid and data as given, and ioToMain() is applied.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class SyncModel {
    /**
     * Nothing in this class orders the four calls, so the caller must keep any sequence the sync
     * needs.
     */
    fun updateAdmin(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.updateAdmin(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun syncManager(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.syncManager(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun syncNotify(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.syncNotify(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun syncPwdAndCard(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.syncPwdAndCard(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
