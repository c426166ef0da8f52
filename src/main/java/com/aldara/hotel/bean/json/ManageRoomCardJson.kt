/*
 * Mutable data holder with a uid plus end_time, card_num and lock_ids, each kept as a String.
 */
package com.aldara.hotel.bean.json

data class ManageRoomCardJson(
    var uid: Int,
    var end_time: String,
    var card_num: String,
    var lock_ids: String
)
