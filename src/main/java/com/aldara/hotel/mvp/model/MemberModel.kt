/*
 * Forwards a hotel info request to RetrofitManager.service with uid and data unchanged, and
 * applies SchedulerUtils.ioToMain() to the returned Observable<String>.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class MemberModel {
    fun hotelInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.hotelInfo(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }
}
