/*
 * Forwards manager and lock-based user lookups to RetrofitManager.service, passing uid and data
 * unchanged under the SchedulerUtils.ioToMain() transformer.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class ManagerModel2 {
    fun getManager(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getManager(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Returns the raw string reply, and no parsing happens here.
     */
    fun getUserInfoByLockId(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getUserInfoByLockId(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
