/*
 * Holds a named room entry where lock_id may be null and start_time and end_time are integers.
 */
package com.aldara.hotel.bean

data class GroupHolder(
    var name: String,
    //区域id
    var room_category_id: Int,
    //分组id
    var parent_id: Int,
    var room_id: Int,
    var lock_id: Int?,
    var start_time: Int,
    var end_time: Int
)
