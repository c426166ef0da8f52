/*
 * Updates the notes on passwords, fingerprints and cards, and also makes a managerUpdate call. All
 * four go through RetrofitManager.service with ioToMain() applied.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class UpdatePasswordNoteModel {
    /**
     * These methods differ only in which service method they call, so the note text and its target
     * must already be inside data or uid.
     */
    fun updatePasswordNote(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.updatePasswordNote(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun updateFingerprintNote(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.updateFingerprintNote(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun updateCardNote(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.updateCardNote(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun managerUpdate(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.managerUpdate(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
