/*
 * Holds one record's mutable fields; create_time and update_time are kept as strings, not parsed
 * dates.
 */
package com.aldara.hotel.bean

data class GBean(
    var manager_id: Int,
    var uid: Int,
    var type:Int,
    var password:String,
    var card_num: String,
    var fingerprint_num: String,
    var create_time: String,
    var update_time: String,
    var status: Int,
    var nickname: String,
    var avatar: String
)
