/*
 * Forwards an order list request to the shared service with uid and data unchanged and hands back
 * the String observable after ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class BillModel {

    fun orderList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.orderList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
