/*
 * Exposes two service calls, getList and getPay, with the same shape: uid and data go in, and a
 * raw String observable comes out through ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class ReNewModel {

    fun getList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getList(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun getPay(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getPay(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
