/*
 * Plain class with a uid, mobile, Int start and end times, several Int power and face flags, a
 * type and a note string.
 */
package com.aldara.hotel.bean.json

class NewAddUserJson (
    var uid:Int,
    var mobile:String,
    var start_time:Int,
    var end_time:Int,
    var is_face:Int,
    var lock_id:Int,
    var card_power:Int,
    var fingerprint_power:Int,
    var power_password:Int,
    var type:Int,
    var mobile_password_power:Int,
    var note:String
)
