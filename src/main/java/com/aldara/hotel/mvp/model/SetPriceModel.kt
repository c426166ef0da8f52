/*
 * Reads and updates the lock price through paired getLockPrice and setLockPrice service calls,
 * each taking uid and data and returning the String response via ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class SetPriceModel {

    fun getLockPrice(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getLockPrice(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun setLockPrice(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.setLockPrice(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
