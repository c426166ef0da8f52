/*
 * Fetches the room price list through the service's getRoomPriceList call, passing uid and data
 * and applying ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class PriceSetListModel {

    fun getPriceSetList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getRoomPriceList(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
