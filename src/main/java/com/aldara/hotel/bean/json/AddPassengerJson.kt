/*
 * Holds ten mutable values; times are Int while price stays a String, and equality is by identity.
 */
package com.aldara.hotel.bean.json

class AddPassengerJson(
    var uid: Int,
    var manage_uid: Int,
    var user_mobile: String,
    var startTime: Int,
    var endTime: Int,
    var is_face: Int,
    var lock_id: Int,
    var is_check: Int,
    var is_breakfast: Int,
    var price: String
)
