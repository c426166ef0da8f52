/*
 * Sends a card note setting with uid and data, returning the service's String response via
 * ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class SetCardModel {

    fun setCardNote(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.setCardNote(uid, data).compose(SchedulerUtils.ioToMain())
    }

}
