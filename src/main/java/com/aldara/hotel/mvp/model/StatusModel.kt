/*
 * Fetches the expire list and the low-power list through RetrofitManager.service. Each comes back
 * as a String Observable with ioToMain() applied, and nothing is parsed here.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class StatusModel {
    fun getExpireList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getExpireList(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun getLowPowerList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getLowPowerList(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
