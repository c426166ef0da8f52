/*
 * Wraps the service addUser call, passing uid and the data string through unchanged and returning
 * the raw String stream after the shared ioToMain transformer.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class AddUserModel {

    fun addUser(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addUser(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
