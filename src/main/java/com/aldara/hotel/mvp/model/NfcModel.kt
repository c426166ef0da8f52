/*
 * Forwards card read, card issue, guest creation and stay status requests to
 * RetrofitManager.service, with uid and data unchanged and SchedulerUtils.ioToMain() applied. No
 * NFC hardware is touched in this class.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class NfcModel {
    //读卡
    fun readCard(uid: Int, data: String): Observable<String> {
        // This only sends a request, and the card itself is not read in this class.
        return RetrofitManager.service.readCard(uid, data)
                .compose(SchedulerUtils.ioToMain())

    }

    //发卡
    fun sendCard(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.sendCard(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    //新增客人
    fun addPassenger(uid: Int, data: String): Observable<String> {
        // addPassenger maps to the service's addPassenger1 call.
        return RetrofitManager.service.addPassenger1(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    //入住或离店操作
    fun isOut(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.isOut(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

}
