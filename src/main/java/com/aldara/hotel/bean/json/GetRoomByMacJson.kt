/*
 * Data class pairing an Int uid with a String mac_id.
 */
package com.aldara.hotel.bean.json

data class GetRoomByMacJson(
    var uid:Int,
    var mac_id:String
)
