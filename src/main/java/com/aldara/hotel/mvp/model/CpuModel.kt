/*
 * Wraps five CPU card requests, each passing uid and data unchanged to a service method and
 * composing ioToMain onto the String result; the class keeps no fields, so the calls carry no
 * state between them.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class CpuModel {

    fun getCpuData(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getCpuData(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun addCpuCard(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addCpuCard(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Calls getCpuCardList, so it reaches a different endpoint from CardManageModel.getCardList
     * despite the shared method name.
     */
    fun getCardList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getCpuCardList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Likewise routes to deleteCpuCard rather than the plain deleteCard endpoint used by
     * CardManageModel.
     */
    fun deleteCard(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteCpuCard(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun getCode(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getCode(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

}
