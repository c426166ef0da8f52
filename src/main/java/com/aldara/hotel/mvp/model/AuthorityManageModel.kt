/*
 * Forwards a delete-manager request to the shared Retrofit service with uid and data as given,
 * then applies the ioToMain transformer before returning.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class AuthorityManageModel {

    fun deleteManager(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteManager(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
