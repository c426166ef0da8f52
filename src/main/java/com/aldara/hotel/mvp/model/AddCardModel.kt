/*
 * Gives presenters the card-adding requests as String Observables. Each one passes uid and a data
 * string to the matching RetrofitManager.service call, with SchedulerUtils.ioToMain applied.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class AddCardModel {
    /**
     * Nothing here enforces an order between the step calls, so callers must sequence them.
     */
    fun addCardStepTwo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addCardStepTwo(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * A second form of step two that sends the same arguments to a separate service endpoint.
     */
    fun addCardStepTwo2(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addCardStepTwo2(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
    fun addCardStepOne(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addCardStepOne(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun notifyCard(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.notifyCard(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
