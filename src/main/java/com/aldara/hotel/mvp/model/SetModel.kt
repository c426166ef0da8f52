/*
 * Collects nine lock-configuration requests, ranging from reading lock info to the passageway,
 * doubleAuth, preventOpen, cardEncryption, setCallBack, lockSet and setLora settings, plus
 * uploading lock data. Every method forwards uid and data unchanged to the same-named service call
 * and returns the raw String observable with ioToMain applied, so any parsing or error handling
 * falls to the subscriber.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class SetModel {
    fun lockInfo(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.lockInfo(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun passageway(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.passageway(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun doubleAuth(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.doubleAuth(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun preventOpen(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.preventOpen(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun cardEncryption(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.cardEncryption(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun setCallBack(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.setCallBack(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun lockSet(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.lockSet(uid, data).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The data string goes to the service as given; nothing here encodes or checks it.
     */
    fun uploadLockData(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.uploadLockData(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun setLora(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.setLora(uid, data).compose(SchedulerUtils.ioToMain())
    }

}
