/*
 * Mutable data holder with just two Int fields, uid and id.
 */
package com.aldara.hotel.bean.json

data class MainCardDeleteJson(
    var uid: Int,
    var id: Int
)
