/*
 * Plain mutable holder of eight fields: the integers uid and is_all, plus six strings.
 */
package com.aldara.hotel.bean.json

class DeviceInfoDataJson(var uid: Int, var mac_id: String, var note: String, var image: String, var notice: String,
                         var room_imgs: String,var room_desc:String,var is_all:Int)
