/*
 * Groups four card-related service calls: room info lookup, room check-out, and the quitCardDecode
 * and quitSyntony requests. Each forwards uid and data unchanged and returns the String response
 * with ioToMain applied, leaving subscription and parsing to the caller.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class ReadCardModel {
    fun getRoomInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getRoomInfo(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun roomCheckOut(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.roomCheckOut(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun quitCardDecode(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.quitCardDecode(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun quitSyntony(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.quitSyntony(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
