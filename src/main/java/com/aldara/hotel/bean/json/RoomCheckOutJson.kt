/*
 * Data class; manage_id is a String here, unlike the Int in RoomInfoBean.
 */
package com.aldara.hotel.bean.json

data class RoomCheckOutJson(var uid: Int,var mac_id: String,var manage_id: String)
