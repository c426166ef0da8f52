/*
 * Fetches a user list and removes a user through the service, passing uid and data unchanged and
 * composing each Observable with SchedulerUtils.ioToMain(); no state is kept.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class UserListModel {
    fun getUserList(uid:Int,data:String): Observable<String> {
        return RetrofitManager.service.getUserList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun removeUser(uid:Int,data:String): Observable<String> {
        return RetrofitManager.service.removeUser(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
