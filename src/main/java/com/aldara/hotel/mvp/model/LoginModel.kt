/*
 * Sends a password login request to service.pswdLogin with only the data string and no uid,
 * composing SchedulerUtils.ioToMain() onto it.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class LoginModel  {

    /**
    * 密码登录
    */
    fun pswdLogin(data: String): Observable<String> {
        return RetrofitManager.service.pswdLogin(data)
            .compose(SchedulerUtils.ioToMain())
    }

}
