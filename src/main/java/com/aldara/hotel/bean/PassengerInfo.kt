/*
 * Mutable data class holding one passenger's user, room and stay values; all thirteen properties
 * are non-null, so construction needs every one.
 */
package com.aldara.hotel.bean

data class PassengerInfo(
    var manage_id: Int,
    var uid: Int,
    var mobile: String,
    var avatar: String,
    var user_name: String,
    var img_url: String,
    var roomNumber: String,
    var start_time: Int,
    var end_time: Int,
    var status: Int,
    var is_open_door: Int,
    var other_information: String,
    var nickname: String
) {
}
