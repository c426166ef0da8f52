/*
 * Plain mutable holder of a uid, mac_id string and bind_type integer.
 */
package com.aldara.hotel.bean.json

class AddSuccessJson(var uid: Int, var mac_id: String, var bind_type: Int)
