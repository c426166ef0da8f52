/*
 * Carries eight mutable values; start_time and end_time are Int, password a String.
 */
package com.aldara.hotel.bean.json

class AddPinJson(
    var uid: Int,
    var mac_id: String,
    var start_time: Int,
    var end_time: Int,
    var password: String,
    var note: String,
    var isGateWay: Int,
    var is_lora: Int
)
