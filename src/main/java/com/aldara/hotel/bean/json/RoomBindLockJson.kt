/*
 * Data class holding uid, room_id, lock_id and mac_id, compared by value.
 */
package com.aldara.hotel.bean.json

data class RoomBindLockJson( var uid: Int, var room_id: Int, var lock_id: Int,var mac_id:String)
