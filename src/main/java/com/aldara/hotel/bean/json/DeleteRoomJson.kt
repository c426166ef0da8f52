/*
 * Data class holding uid and room_id, compared by value rather than identity.
 */
package com.aldara.hotel.bean.json

data class DeleteRoomJson(var uid: Int, var room_id: Int)
