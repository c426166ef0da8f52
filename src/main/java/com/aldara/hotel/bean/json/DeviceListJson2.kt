/*
 * Same first three fields as DeviceListJson, then a room_category_id string and a factorySn
 * integer.
 */
package com.aldara.hotel.bean.json

class DeviceListJson2(var uid:Int,var page:Int,var pageSize:Int,var room_category_id: String,var factorySn: Int)
