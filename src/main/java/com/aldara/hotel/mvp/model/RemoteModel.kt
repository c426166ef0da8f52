/*
 * Reads and writes the remote lock-opening time and fetches the result of an open request. getTime
 * and setTime forward to getRemoteOpenLockTime and setRemoteOpenLockTime. All three pass uid and
 * data unchanged and apply ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class RemoteModel {
    fun getTime(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getRemoteOpenLockTime(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun setTime(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.setRemoteOpenLockTime(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun getOpenResult(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getOpenResult(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
