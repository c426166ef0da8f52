/*
 * Bundles device listing, access control listing, device deletion and a user info lookup, each
 * forwarding uid and data unchanged to the service and composing ioToMain onto the String result.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class DeviceListModel {

    fun getDeviceList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getDeviceList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun getAccessControlList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getAccessControlList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun deleteDevice(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteDevice(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * Delegates to service.getMyInfo; the method name here differs from the endpoint it calls.
     */
    fun userInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getMyInfo(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

}
