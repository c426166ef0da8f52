/*
 * Mutable data holder pairing a hotel id with its breakfast flag, text and name.
 */
package com.aldara.hotel.bean

data class BreakfastInfo(
    var breakfast_info: String,
    var hotel_id: Int,
    var is_breakfast: Int,
    var name: String
)
