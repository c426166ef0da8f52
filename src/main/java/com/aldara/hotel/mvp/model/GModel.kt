/*
 * Holds one key-list request. It calls getPassList2 on RetrofitManager.service, not a method named
 * getPassList, and composes SchedulerUtils.ioToMain() onto it.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class GModel {

    /**
     * 获取钥匙列表
     */
    fun getPassList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getPassList2(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
