/*
 * Gathers twelve mutable store fields, where uid, in_time and out_time are Int and the rest are
 * String. As a plain class, two instances with equal fields still compare unequal.
 */
package com.aldara.hotel.bean.json

class SetStoreInfoJson(var uid: Int,
                       var image: String,
                       var name: String,
                       var address: String,
                       var tel: String,
                       var desc: String,
                       var in_time: Int,
                       var out_time: Int,
                       var trapeze: String,
                       var images: String,
                       var unlock_type: String,
                       var breakfast_info: String)
