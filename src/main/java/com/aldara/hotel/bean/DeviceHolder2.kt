/*
 * Generic data holder pairing a lock list of type T with one integer room category id.
 */
package com.aldara.hotel.bean

data class DeviceHolder2<T>(
    var lockList: T,
    var room_category_id:Int
)
