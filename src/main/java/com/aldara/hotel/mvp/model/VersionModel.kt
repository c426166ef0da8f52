/*
 * Three stateless wrappers that forward uid and data to service calls and compose each Observable
 * with SchedulerUtils.ioToMain().
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class VersionModel {

    fun update(uid: Int, data: String): Observable<String>{
        return RetrofitManager.service.updateVersion(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Targets service.updateVersion2, a different service method from the updateVersion call that
     * update uses.
     */
    fun update2(uid: Int, data: String): Observable<String>{
        return RetrofitManager.service.updateVersion2(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun callback(uid: Int, data: String): Observable<String>{
        return RetrofitManager.service.versionCallback(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
