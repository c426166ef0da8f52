/*
 * Forwards admin transfer and user search requests to RetrofitManager.service, with uid and data
 * unchanged and SchedulerUtils.ioToMain() applied to each Observable<String>.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class MoveAdminModel {
    fun moveAdmin(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.moveAdmin(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun searchUser(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.searchUser(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
