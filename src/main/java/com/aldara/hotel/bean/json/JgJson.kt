/*
 * Pairs a numeric uid with a registrationId string, compared by value as a data class.
 */
package com.aldara.hotel.bean.json

data class JgJson(
    var uid: Int,
    var registrationId: String
)
