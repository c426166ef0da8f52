/*
 * Wraps seven requests to RetrofitManager.service, and each one takes a uid and a data String and
 * returns an Observable<String> with SchedulerUtils.ioToMain() composed on. The class keeps no
 * state, so its methods can be called in any order and on any instance. The caller must subscribe
 * to get the String and must parse it, because nothing here reads the reply.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class SettingInfoModel {
    /**
     * The uid and data go through unchanged, so any building or encoding of data is the caller's
     * job.
     */
    fun updatePassword(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.updatePassword(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun reset(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.reset(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun updateLockInfo_Image(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.updateLockInfo_Image(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun updateLockInfo_Note(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.updateLockInfo_Note(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getServerTime(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getServerTime(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun updateLockInfo_Quantity(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.updateLockInfo_Quantity(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun callbackReset(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.callbackReset(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
