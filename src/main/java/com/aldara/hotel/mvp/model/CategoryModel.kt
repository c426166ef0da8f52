/*
 * Collects the room category and room requests: adding, listing and deleting categories, binding a
 * category, adding and deleting rooms, binding a room to a lock, listing rooms and looking a room
 * up by MAC. Each method passes uid and data unchanged to the service call of the same name,
 * except getRoomByMac, and composes ioToMain onto the String result. The class holds no state, so
 * the order of any multi-step flow is left to the caller or the server.
 */
package com.aldara.hotel.mvp.model

import com.aldara.hotel.api.RetrofitManager
import com.aldara.hotel.base.rxjava.SchedulerUtils

import io.reactivex.Observable

class CategoryModel {

    fun addRoomCategory(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addRoomCategory(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * The parent list and the plain category list below come from separate endpoints; neither is
     * derived from the other here.
     */
    fun parentCategoryList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.parentCategoryList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun categoryList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.categoryList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun delCategory(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.delCategory(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Binding a category is its own endpoint, separate from the lock binding done by roomBindLock.
     */
    fun bindCategory(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.bindCategory(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun addRoom(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.addRoom(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun deleteRoom(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.deleteRoom(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun roomBindLock(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.roomBindLock(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    fun roomList(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.roomList(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * There is no separate MAC argument, so whatever identifies the device must travel inside
     * data.
     */
    fun getRoomByMac(uid: Int, data: String): Observable<String> {
        return RetrofitManager.service.getRoomByMac(uid, data)
            .compose(SchedulerUtils.ioToMain())
    }
}
