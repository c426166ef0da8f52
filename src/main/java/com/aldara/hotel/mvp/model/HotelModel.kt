/*
 * Queries check-in information through service.getHotelCheckInfo. It passes uid and data unchanged
 * and composes SchedulerUtils.ioToMain() onto the returned Observable.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class HotelModel  {

    /**
     * 查询入住信息
     */
    fun getHotelCheckInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getHotelCheckInfo(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

}
