/*
 * Its one method gets store info by calling service.getDeviceInfo, with ioToMain() composed on.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class StoreInfoModel {

    fun getStoreInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getDeviceInfo(uid, data).compose(SchedulerUtils.ioToMain())
    }

}
