/*
 * Plain class holding a uid, a mac_id string and an integer password_id.
 */
package com.aldara.hotel.bean.json

class ReAddPasswordJson (
        var uid: Int,
        var mac_id: String,
        var password_id:Int
)
