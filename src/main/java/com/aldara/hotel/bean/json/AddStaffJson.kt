/*
 * Data class pairing uid with mobile; two instances are equal when both match.
 */
package com.aldara.hotel.bean.json

data class AddStaffJson(
    var uid: Int,
    var mobile: String
)
