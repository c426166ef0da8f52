/*
 * A mutable data class pairing a user id with an integer sex value.
 */
package com.aldara.hotel.bean.json

data class UpdateSexJson(
    var uid: Int,
    var sex: Int
)
