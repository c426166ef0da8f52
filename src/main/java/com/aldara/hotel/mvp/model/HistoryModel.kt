/*
 * Requests a history report by forwarding uid and data to service.statistics with
 * SchedulerUtils.ioToMain() composed. The class has no state.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class HistoryModel {

    /**
     * 生成历史报表
     */
    fun statistics(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.statistics(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }


}
