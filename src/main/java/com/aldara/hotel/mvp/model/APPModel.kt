/*
 * Wraps the service's update call and applies the SchedulerUtils.ioToMain transformer, returning
 * the response as a String Observable.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class APPModel {
    fun update(): Observable<String> {
        return RetrofitManager.service.update()
                .compose(SchedulerUtils.ioToMain())
    }
}
