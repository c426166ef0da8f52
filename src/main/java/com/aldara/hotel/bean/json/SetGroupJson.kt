/*
 * room_category_id is a String here, though RoomInfoBean holds it as an Int.
 */
package com.aldara.hotel.bean.json

class SetGroupJson (
    var uid:Int, var manage_id:Int, var room_category_id:String
)
