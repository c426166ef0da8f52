/*
 * Reads and updates user info through two service calls, each passing uid and data through and
 * composing the Observable with SchedulerUtils.ioToMain().
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class UserInfoModel {
    fun getUserInfo(uid:Int,data:String): Observable<String> {
        return RetrofitManager.service.getUserInfo(uid,data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun updateUserInfo(uid:Int,data: String): Observable<String> {
        return RetrofitManager.service.updateUser(uid,data)
            .compose(SchedulerUtils.ioToMain())
    }

}
