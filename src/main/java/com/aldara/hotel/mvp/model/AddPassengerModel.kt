/*
 * Posts passenger data for a user through the service's addPassenger call, with
 * SchedulerUtils.ioToMain applied, and yields the raw String response.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class AddPassengerModel {

    fun addPassenger(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addPassenger(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
