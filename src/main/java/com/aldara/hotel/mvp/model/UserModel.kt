/*
 * A single stateless wrapper that forwards uid and data to service.getUserRooms and composes the
 * Observable with SchedulerUtils.ioToMain().
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class UserModel {

    fun getUserRooms(uid:Int,data:String): Observable<String>{
        return RetrofitManager.service.getUserRooms(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
