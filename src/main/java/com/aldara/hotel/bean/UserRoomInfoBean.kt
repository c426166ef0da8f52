/*
 * Mutable data class holding one lock's details; equality and copy cover all nine fields.
 */
package com.aldara.hotel.bean

data class UserRoomInfoBean(
    var lock_id: Int,
    var mac_id: String,
    var lock_type: String,
    var quantity: String,
    var note: String,
    var bluetooth: String,
    var img: String,
    var manage_id: Int,
    var room_category_id: Int
)
