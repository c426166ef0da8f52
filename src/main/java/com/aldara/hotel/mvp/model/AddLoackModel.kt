/*
 * Wraps the lock-adding service calls: adding a lock, adding an admin, reporting success and the
 * getAdmin lookup. Each returns the raw String response with SchedulerUtils.ioToMain applied.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class AddLoackModel {

    fun addLock(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addLock(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun addAdmin(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addAdmin(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun addSuccess(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addSuccess(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Unlike the other methods, this one takes mac_id and bluetooth as separate strings rather
     * than a single data string.
     */
    fun getAdmin(uid: Int, mac_id: String, bluetooth: String): Observable<String> {
        return RetrofitManager.service.getAdmin(uid, mac_id, bluetooth)
                .compose(SchedulerUtils.ioToMain())
    }
}
