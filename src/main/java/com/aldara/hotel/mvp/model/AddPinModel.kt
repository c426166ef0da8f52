/*
 * Wraps two password calls that take uid and a data string and return raw String responses, with
 * SchedulerUtils.ioToMain applied.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class AddPinModel {

    fun addPwd(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addPwd(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Takes the same arguments as addPwd but sends them to the separate addPwdInAccessControl
     * endpoint.
     */
    fun addPwdInAccessControl(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addPwdInAccessControl(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

}
