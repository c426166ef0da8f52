/*
 * Forwards guest list, checkout and breakfast requests to RetrofitManager.service, passing uid and
 * data through unchanged and applying SchedulerUtils.ioToMain() to each Observable<String>.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class PassengerModel {
    fun getPassengerList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getPassengerList(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun checkOut(uid: Int, data: String): Observable<String> {
        // This is separate from NfcModel.isOut, which calls the service's isOut instead.
        return RetrofitManager.service.checkOut(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun userBreakfast(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.userBreakfast(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
