/*
 * Data class holding Int uid and manage_id; equal values give equal instances.
 */
package com.aldara.hotel.bean.json

data class HotelCheckInfoJson(
    var uid:Int,
    var manage_id:Int,
)
