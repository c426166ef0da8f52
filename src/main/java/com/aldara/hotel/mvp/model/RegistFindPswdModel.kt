/*
 * Covers password recovery and verification-code requests, which, unlike the other models, carry
 * no uid. findPswd and findPswdNew send a data string, while the two code senders pass a single
 * value straight to the service. All four return the String response through ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class RegistFindPswdModel {

    fun findPswd(data: String): Observable<String> {
        return RetrofitManager.service.findPswd(data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun findPswdNew(data: String): Observable<String> {
        return RetrofitManager.service.findPswdNew(data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun sendCode(mobile: String): Observable<String> {
        return RetrofitManager.service.sendCode(mobile)
            .compose(SchedulerUtils.ioToMain())
    }

    fun sendMailCode(mobile: String): Observable<String> {
        return RetrofitManager.service.sendEmailCode(mobile)
            .compose(SchedulerUtils.ioToMain())
    }

}
