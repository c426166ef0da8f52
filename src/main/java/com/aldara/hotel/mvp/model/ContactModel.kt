/*
 * Fetches the contact list from the shared service with uid and data passed straight through,
 * returning the String stream after ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class ContactModel {

    fun getContactList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getContactList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
