/*
 * Looks up user data and deletes a manager through the shared Retrofit service. Both calls take
 * uid and data and return the raw String observable after ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class SearchUserModel {

    fun searchUserData(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.searchUserData(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun deleteManager(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteManager(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
