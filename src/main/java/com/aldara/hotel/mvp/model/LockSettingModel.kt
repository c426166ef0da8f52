/*
 * Covers lock time sync, reset, the reset callback and OTA update. Each is a thin pass-through of
 * uid and data to RetrofitManager.service plus SchedulerUtils.ioToMain().
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class LockSettingModel  {

    /**
     * 同步锁的时间
     */
    fun syncTime(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.syncTime(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * App还原锁
     */
    fun resetLock(uid: Int, data: String): Observable<String> {
        // Calls service.reset. resetCallback is not triggered from here, so a reset flow must
        // issue both calls itself.
        return RetrofitManager.service.reset(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * App还原回调
     */
    fun resetCallback(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.resetCallback(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 执行OTA升级
     */
    fun update(uid: Int, data: String): Observable<String> {
        // Maps to service.setUpdate.
        return RetrofitManager.service.setUpdate(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

}
