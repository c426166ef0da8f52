/*
 * Plain class with the same fields as GetRoomByMacJson but no generated equals.
 */
package com.aldara.hotel.bean.json

class GetServerTimeJson(
    var uid: Int,
    var mac_id: String
)
