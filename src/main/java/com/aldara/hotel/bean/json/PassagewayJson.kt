/*
 * Data class pairing a uid and a mac_id string with an integer type.
 */
package com.aldara.hotel.bean.json

data class PassagewayJson(
    var uid: Int,
    var mac_id: String,
    var type: Int
)
