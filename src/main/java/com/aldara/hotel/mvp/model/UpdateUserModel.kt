/*
 * Updates a user, reads user info and adds a secondary admin through RetrofitManager.service, with
 * ioToMain() composed onto each.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class UpdateUserModel {

    fun updateUser(uid: Int, data: String): Observable<String> {
        // This calls service.updateUserAu, and getUserInfo below calls service.mGetInfo, so the
        // service names differ from the names used here.
        return RetrofitManager.service.updateUserAu(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun getUserInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.mGetInfo(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun addSecondaryAdmin(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addSecondaryAdmin(uid, data).compose(SchedulerUtils.ioToMain())
    }

}
