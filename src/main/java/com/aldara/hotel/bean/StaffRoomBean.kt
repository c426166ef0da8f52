/*
 * Mutable holder linking a lock's ids to staff and room category.
 */
package com.aldara.hotel.bean

data class StaffRoomBean(
    var lock_id:Int,
    var mac_id:String,
    var bluetooth:String,
    var note:String,
    var staff_id:String,
    var room_category_id:String
)
