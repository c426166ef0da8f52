/*
 * Wraps five card encryption and decoding requests. Each method passes the caller's uid and data
 * string unchanged to the matching call on RetrofitManager.service and returns that Observable
 * composed with SchedulerUtils.ioToMain(). The class keeps no fields, so instances are
 * interchangeable.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class EncryptModel {



    /**
     * IC卡加密信息发送
     */
    fun sendCardEncryption(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.sendCardEncryption(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * IC卡加密信息发送
     */
    fun sendCardEncryptionSyntony(uid: Int, data: String): Observable<String> {
        // Differs from sendCardEncryption only in which service call it reaches. The two are not
        // linked here, so any ordering between them rests with the caller.
        return RetrofitManager.service.sendCardEncryptionSyntony(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * 增加读卡信息IC加密
     */
    fun readCard(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.readCard(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * IC卡解密信息发送
     */
    fun sendCardDecode(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.sendCardDecode(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
    /**
     * IC卡解密信息发送
     */
    fun sendCardDecodeSyntony(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.sendCardDecodeSyntony(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
