/*
 * A data class holding one staff record. Every field is non-null and required.
 */
package com.aldara.hotel.bean

data class StaffBean(
    var staff_id:Int,
    var staff_uid: Int,
    var uid:Int,
    var nickname:String,
    var mobile:String,
    var avatar:String,
    var count:String

)
