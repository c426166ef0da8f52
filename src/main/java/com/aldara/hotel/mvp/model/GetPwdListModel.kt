/*
 * Lists, restores, deletes and updates anti-hijack passwords through four RetrofitManager.service
 * calls. Each returns the service Observable composed with SchedulerUtils.ioToMain().
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class GetPwdListModel {


    /**
     * 防劫持密码列表
     */
    fun getPwdList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getPwdList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * 恢复防劫持密码
     */
    fun reAddPassword(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.reAddPassword(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除防劫持密码
     */
    fun deletePassword(uid: Int, data: String): Observable<String> {
        // This shares its name with LimitPswdModel.deletePassword, but this one reaches
        // service.deletePassword while that one reaches deleteLimitPassword. Check which model is
        // in hand before calling.
        return RetrofitManager.service.deletePassword(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 更新防劫持密码
     */
    fun updatePassword(uid: Int, data: String): Observable<String> {
        // Maps to service.upPassword, not a method named updatePassword.
        return RetrofitManager.service.upPassword(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
