/*
 * Forwards card, managed room and encrypt or decode info requests to RetrofitManager.service,
 * passing uid and data through unchanged and applying SchedulerUtils.ioToMain(). No encoding or
 * decoding runs in this class, since getEncryptInfo and getDecodeInfo only return the service's
 * string reply.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class Mvmodel {
    fun getCardList(uid: Int, data: String): Observable<String> {
        // getCardList maps to the service's getCardList2, not to a call named getCardList.
        return RetrofitManager.service.getCardList2(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getManageRoom(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getManageRoom(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun addManageRoomCard(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addManageRoomCard(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getEncryptInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getEncryptInfo(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getDecodeInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getDecodeInfo(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

}
