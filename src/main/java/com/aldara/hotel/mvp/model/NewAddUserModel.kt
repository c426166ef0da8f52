/*
 * Forwards new user and secondary admin creation requests to RetrofitManager.service, passing uid
 * and data unchanged and applying SchedulerUtils.ioToMain() to each result.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class NewAddUserModel {

    fun newAddUser(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.newAddUser(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun addSecondaryAdmin(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addSecondaryAdmin(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

}
