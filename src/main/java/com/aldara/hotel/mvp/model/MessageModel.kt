/*
 * Forwards send, list and delete message requests to RetrofitManager.service, passing uid and data
 * through and applying SchedulerUtils.ioToMain(); the class keeps no state.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class MessageModel {

    /**
     * Any message content must already be in data, because this method adds nothing to it.
     */
    fun sendMessage(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.sendMessage(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getMessageList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getMessageList(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

    fun deleteMessage(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteMessage(uid, data)
                .compose(SchedulerUtils.ioToMain())
    }

}
