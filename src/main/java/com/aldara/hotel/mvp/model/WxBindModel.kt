/*
 * Forwards uid and data to service.getQr and returns its Observable composed with
 * SchedulerUtils.ioToMain().
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class WxBindModel {
    fun getQr(uid: Int, data: String): Observable<String>{
        return RetrofitManager.service.getQr(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
