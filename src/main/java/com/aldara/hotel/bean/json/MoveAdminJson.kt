/*
 * Plain class, not a data class, so instances compare by identity, not by contents.
 */
package com.aldara.hotel.bean.json

class MoveAdminJson (
    var uid:Int,
    var mobile:String,
    var adminPassWord:String,
    var mac_id:String
)
