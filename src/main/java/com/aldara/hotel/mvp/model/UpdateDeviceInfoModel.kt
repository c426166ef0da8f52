/*
 * Sends lock data and a password to RetrofitManager.service. The uid and data go through
 * unchanged, ioToMain() is composed on, and no state is kept between the two calls.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class UpdateDeviceInfoModel {

    fun setLockData(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.setLockData(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun setPassWord(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.setPassWord(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
