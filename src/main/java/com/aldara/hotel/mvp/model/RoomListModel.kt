/*
 * Requests the room list for the given uid and data string, returning the raw String response via
 * ioToMain.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class RoomListModel {

    fun getRoomList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getRoomList(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
