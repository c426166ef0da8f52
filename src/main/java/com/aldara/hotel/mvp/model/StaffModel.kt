/*
 * Forwards staff requests to RetrofitManager.service with ioToMain() composed on, and hands back
 * each raw String result. It keeps no state between calls.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class StaffModel {
    fun staffList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.staffList(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun addStaff(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addStaff(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun deleteStaff(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteStaff(uid, data).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Although this method ends in 1, it calls service.staffManageRoomList2, so callers of this
     * model reach that service method under another name.
     */
    fun staffManageRoomList1(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.staffManageRoomList2(uid, data).compose(SchedulerUtils.ioToMain())
    }

    fun addStaffManageLock(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addStaffManageLock(uid, data).compose(SchedulerUtils.ioToMain())
    }
}
