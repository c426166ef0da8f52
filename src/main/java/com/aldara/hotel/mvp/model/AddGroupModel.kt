/*
 * Sends group data through the service's addOrUpdateGroup call, with SchedulerUtils.ioToMain
 * applied.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

/**
 * The class is open for subclassing, but addGroup is final by Kotlin default and cannot be
 * overridden.
 */
open class AddGroupModel {

    fun addGroup(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addOrUpdateGroup(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
