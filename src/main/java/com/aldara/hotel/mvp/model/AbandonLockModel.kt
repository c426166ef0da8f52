/*
 * Sends lock abandonment requests through RetrofitManager.service. Each call applies
 * SchedulerUtils.ioToMain and yields the raw String response.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class AbandonLockModel {

    fun abandonLock(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.abandonLock(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
    /**
     * This variant identifies the lock by its numeric lock_id instead of a data string.
     */
    fun abandonLock2(uid: Int, lock_id: Int): Observable<String> {
        return RetrofitManager.service.abandonLock2(uid, lock_id)
            .compose(SchedulerUtils.ioToMain())
    }

}
