/*
 * Fetches device info through service.getDeviceInfo with uid and data unchanged and returns that
 * String observable after the ioToMain transformer.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class DeviceInfoModel {

    fun getDeviceInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getDeviceInfo(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
