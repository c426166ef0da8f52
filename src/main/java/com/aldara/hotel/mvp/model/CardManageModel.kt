/*
 * Groups four card requests, each forwarding uid and data unchanged to one service method and
 * composing ioToMain onto its String observable. No fields are held, so the calls are independent
 * of one another, and any parsing of the returned String falls to the caller.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class CardManageModel {

    fun getCardList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getCardList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun deleteCard(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteCard(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Delegates to syncCardData, not to a service method named syncCard.
     */
    fun syncCard(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.syncCardData(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun notifyCard(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.notifyCard(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
