/*
 * Forwards a room price calculation request with uid and data to the Retrofit service, returning
 * its String observable via ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class PriceModel {

    fun countRoomPrice(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.countRoomPrice(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
