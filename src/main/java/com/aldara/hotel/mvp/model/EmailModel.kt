/*
 * Sends and updates mail through the shared service, each call forwarding uid and data as given
 * and returning a String observable composed with ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class EmailModel {

    fun sendMail(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.sendMail(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun updateMail(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.updateMail(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
