/*
 * Mutable holder of uid, mobile, start and end time strings, plus is_face and lock_id integers.
 */
package com.aldara.hotel.bean.json

class AddUserJson(
    var uid: Int,
    var mobile: String,
    var start_time: String,
    var end_time: String,
    var is_face: Int,
    var lock_id: Int
)
