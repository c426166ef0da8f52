/*
 * Wraps the setWifi, getWifi and getWifiList service calls, each forwarding uid and data unchanged
 * and composing the Observable with SchedulerUtils.ioToMain(), with no state kept between calls.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class WifiModel {

    fun setWifi(uid: Int, data: String): Observable<String>{
        return RetrofitManager.service.setWifi(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getWifi(uid: Int, data: String): Observable<String>{
        return RetrofitManager.service.getWifi(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getWifiList(uid: Int, data: String): Observable<String>{
        return RetrofitManager.service.getWifiList(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
