/*
 * Forwards group requests to RetrofitManager.service, passing uid and data through unchanged and
 * applying the SchedulerUtils.ioToMain() transformer; no state is held, so calls need no order.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class MakeGroupModel {
    /**
     * addGroup maps to the service's addOrUpdateGroup call, not to a call named addGroup.
     */
    fun addGroup(uid: Int, data: String): Observable<String> {
        // The !! makes each method here throw a NullPointerException at call time if
        // RetrofitManager.service is null.
        return RetrofitManager.service!!.addOrUpdateGroup(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getGroupList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service!!.getGroupList(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun setGroup(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service!!.setGroup(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun deleteGroup(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service!!.deleteGroup(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun orderGroup(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service!!.orderGroup(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
