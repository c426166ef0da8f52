/*
 * Offers three unlock-related requests. Each forwards uid and data to the matching
 * RetrofitManager.service method with SchedulerUtils.ioToMain() composed on.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class GetOpenParamerModel {


    /**
     * 获取开锁的携带参数
     */
    fun getOpenLock(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getOpenLock(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * APP开锁回调是否成功
     */
    fun openNotify(uid: Int, data: String): Observable<String> {
        // Nothing here runs openNotify after getOpenLock or openLock, so a caller reporting an
        // unlock result must make this call itself.
        return RetrofitManager.service.openNotify(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * 云端开锁
     */
    fun openLock(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.openLock(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
