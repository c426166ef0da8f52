/*
 * Sends a binding request by passing uid and data straight to service.bindJg, composing
 * SchedulerUtils.ioToMain() onto the result.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class JgModel {

    /**
     * 绑定极光ID
     */
    fun bindJg(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.bindJg(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
