/*
 * Generic data holder pairing a lock list of type T with its total count, a detail manage id and a
 * mutable category list.
 */
package com.aldara.hotel.bean

data class DeviceHolder<T>(
    var totalLock: Int,
    var detailManageId: Int,
    var lockList: T,
    var category_list: MutableList<Category>
)
