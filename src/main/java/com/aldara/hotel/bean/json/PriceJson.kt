/*
 * Data class holding lock_id and uid, with start and end times kept as strings rather than the
 * integers PassengerJson uses.
 */
package com.aldara.hotel.bean.json

data class PriceJson(
    var lock_id: Int,
    var uid: Int,
    var startTime: String,
    var endTime: String
)
