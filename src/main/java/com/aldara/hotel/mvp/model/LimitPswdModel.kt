/*
 * Sets, lists and deletes time-limited passwords, and sends the delete callback. Each does so by
 * forwarding uid and data to RetrofitManager.service with SchedulerUtils.ioToMain() composed on.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class LimitPswdModel  {

    /**
     * 设置时限密码
     */
    fun getLimitePswd(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getLimitePswd(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 获取时限密码记录
     */
    fun getPasswordHistory(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getPasswordHistory(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除时限密码
     */
    fun deletePassword(uid: Int, data: String): Observable<String> {
        // Routes to service.deleteLimitPassword. deleteCallback below is a separate request that
        // this class does not chain, so any follow-up must be sent by the caller.
        return RetrofitManager.service.deleteLimitPassword(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除时限密码回调
     */
    fun deleteCallback(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteLimitPasswordCallback(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

}
