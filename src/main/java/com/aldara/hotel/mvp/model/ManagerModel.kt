/*
 * Forwards pass list, pass deletion and manager lookup requests to RetrofitManager.service,
 * passing uid and data through and applying SchedulerUtils.ioToMain() to each Observable<String>.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class ManagerModel {
    fun getPass(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getPass(uid, data)
                .compose(SchedulerUtils.ioToMain())

    }

    fun deletePass(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deletePass(uid, data)
                .compose(SchedulerUtils.ioToMain())

    }

    fun getManager(uid: Int, data: String): Observable<String> {
        // This makes the same service call as ManagerModel2.getManager, so both classes send an
        // identical request.
        return RetrofitManager.service.getManager(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
