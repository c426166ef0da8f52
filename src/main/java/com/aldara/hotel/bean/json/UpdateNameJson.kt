/*
 * A mutable data class pairing a user id with a nickname string.
 */
package com.aldara.hotel.bean.json

data class UpdateNameJson(
    var uid: Int,
    var nickname: String
)
