/*
 * Holds one hotel's record as mutable values, all required at construction, with coordinates and
 * the create and update times kept as strings.
 */
package com.aldara.hotel.bean

/**
 * As a data class, its equals, hashCode, copy and toString cover all 29 constructor properties, so
 * instances are equal only when every field matches.
 */
data class HotelInfoBean(
    var hotel_id: Int,
    var uid: Int,
    var image: String,
    var name: String,
    var address: String,
    var unmanned_front: Int,
    var tel: String,
    var desc: String,
    var in_time: Int,
    var out_time: Int,
    var status: Int,
    var create_by: String,
    var update_by: String,
    var update_time: String,
    var create_time: String,
    var city: String,
    var lng: String,
    var lat: String,
    var images: String,
    var mchid: String,
    var appid: String,
    var member: Int,
    var member_starttime: String,
    var member_endtime: String,
    var unlock_type: Int,
    var appsecret: String,
    var wxkey: String,
    var breakfast_info: String,
    var breakfast_id: Int
) {
}
