/*
 * Plain class holding uid, mac_id, an integer password_id and a callback_type string.
 */
package com.aldara.hotel.bean.json

class PasswordCallbackJson(
    var uid: Int,
    var mac_id: String,
    var password_id: Int,
    var callback_type: String
)
