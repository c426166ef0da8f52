/*
 * Reads and writes the same information through service.getInfo and service.setInfo, with
 * ioToMain() composed on each.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class StoreInformationModel {

    fun getInfo(uid: Int, data: String): Observable<String> {
        // The !! throws at call time if service is null, before any Observable exists.
        return RetrofitManager.service!!.getInfo(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun setInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service!!.setInfo(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
