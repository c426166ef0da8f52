/*
 * Offers two user-info lookups by uid and data, and each returns the raw String with ioToMain()
 * applied.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class UidUserInfoModel {

    /**
     * Calls service.getUserInfo1, even though this method's name has no number.
     */
    fun getUserInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getUserInfo1(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun getUserInfo2(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getUserInfo2(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
