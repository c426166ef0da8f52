/*
 * Manages IC cards: adding plain and encrypted cards, listing, deleting and sending the shared
 * callback. Each goes through a RetrofitManager.service method with SchedulerUtils.ioToMain()
 * composed.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class MainCardModel {


    /**
     * 添加IC卡
     */
    fun m1Add(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.m1Add(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * 添加加密IC卡
     */
    fun getCardKey(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getCardKey(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * IC卡添加、删除、更新回调
     */
    fun m1Notify(uid: Int, data: String): Observable<String> {
        // Per its doc comment, this one endpoint serves add, delete and update results alike. This
        // class does not build or inspect the data, and it never calls m1Notify after m1Add or
        // m1Delete itself.
        return RetrofitManager.service.m1Notify(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 获取IC卡列表
     */
    fun m1List(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.m1List(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除IC卡
     */
    fun m1Delete(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.m1Delete(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
