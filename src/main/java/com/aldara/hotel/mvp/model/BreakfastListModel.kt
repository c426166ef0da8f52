/*
 * Requests the breakfast list from the shared service, passing uid and data straight through, and
 * returns the String stream after ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class BreakfastListModel {

    fun getBreakfastList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getBreakfastList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

}
