/*
 * Data class pairing a uid with a mobile string, compared by value.
 */
package com.aldara.hotel.bean.json

data class MobileJson(
    var uid:Int,
    var mobile:String
)
