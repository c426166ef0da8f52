/*
 * Groups eight face-record requests: upload, listing, note edits, restore and deletion, for both
 * stored and not-stored faces. Every method forwards uid and data untouched to the same-named
 * RetrofitManager.service method and composes SchedulerUtils.ioToMain() onto the result. There are
 * no fields, so the calls share no state here and nothing in this class fixes their order.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils
import io.reactivex.Observable

class FaceModel  {


    /**
     * 上传人脸
     */
    fun uploadFace(uid: Int, data: String): Observable<String> {
        // The data string goes through as is. Building it and parsing the returned String are left
        // to callers, since this class never reads either.
        return RetrofitManager.service.uploadFace(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 修改人脸备注
     */
    fun updateFaceNote(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.updateFaceNote(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 人脸列表
     */
    fun faceList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.faceList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * 恢复人脸
     */
    fun emFace(uid: Int, data: String): Observable<String> {
        // emFace and deleteEmFace share a stem but reach separate service methods. Picking the
        // wrong one sends a restore instead of a delete, or the reverse.
        return RetrofitManager.service.emFace(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 不在存储人脸
     */
    fun lockFaceList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.lockFaceList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 修改未存储人脸备注
     */
    fun updateLockFaceNote(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.updateLockFaceNote(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * 删除未存储人脸
     */
    fun deleteEmFace(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteEmFace(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除人脸ID
     */
    fun deleteFace(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteFace(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
