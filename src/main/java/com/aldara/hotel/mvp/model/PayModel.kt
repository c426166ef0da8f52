/*
 * Wraps three payment calls on the shared Retrofit service. Each passes uid and data through
 * unchanged and returns the raw String response with the ioToMain transformer applied.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class PayModel {

    fun experience(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.experience(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun buyMember(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.buyMember(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun recharge(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.recharge(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
