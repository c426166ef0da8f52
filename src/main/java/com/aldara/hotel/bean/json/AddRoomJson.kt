/*
 * Data class of seven mutable values; equality and copy() use all seven.
 */
package com.aldara.hotel.bean.json

data class AddRoomJson(
    var uid: Int,
    var room_name: String,
    var room_id: Int,
    var room_category_id: Int,
    var start_time: Int,
    var end_time: Int,
    var lock_id: Int
)
