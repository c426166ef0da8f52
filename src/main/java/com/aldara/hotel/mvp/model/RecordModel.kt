/*
 * Sends a history deletion request with uid and data, returning the service's String response
 * through the ioToMain transformer.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class RecordModel {

    fun deleteHistory(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteHistory(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
