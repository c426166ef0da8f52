/*
 * Lowercase starttime and endtime Ints, unlike RoomListJson's camelCase names; card_num stays a
 * String.
 */
package com.aldara.hotel.bean.json

class SendCardJson(
    var uid:Int,
    var endtime:Int,
    var is_check:Int ,
    var lock_id:Int,
    var mac_id:String,
    var manage_id:Int,
    var mobile:String,
    var starttime:Int,
    var card_num:String
)
