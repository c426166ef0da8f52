/*
 * Offers two bind requests against the shared service, each returning a String observable composed
 * with ioToMain; the class keeps no fields, so the two calls share no state.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class BindModel {

    /**
     * The only variant without a uid: the data string alone goes to service.bind.
     */
    fun bind(data: String): Observable<String> {
        return RetrofitManager.service.bind(data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun bind2(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.bind2(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
