/*
 * Room record of integer ids, type, end_time and statr_time values; mac_id is the only field that
 * may be null.
 */
package com.aldara.hotel.bean

data class RoomBean(
        var room_id: Int,
        var room_name: String,
        var lock_id: Int,
        var room_category_id: Int,
        var parent_room_category_id: Int,
        var type: Int,
        var end_time: Int,
        var manage_uid: String,
        var manage_id: Int,
        var mac_id: String?,
        var statr_time: Int
)
