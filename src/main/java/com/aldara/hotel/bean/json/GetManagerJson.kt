/*
 * Data class holding a mutable Int uid and a String checkUid.
 */
package com.aldara.hotel.bean.json

data class GetManagerJson(
    var uid :Int,
    var checkUid:String
)
