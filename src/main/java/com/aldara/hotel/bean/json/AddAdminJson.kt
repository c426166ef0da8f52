/*
 * Plain ten-field holder; quantity is a String, while version and isTest are Ints.
 */
package com.aldara.hotel.bean.json

class AddAdminJson(
    var uid: Int,
    var mac_id: String,
    var bluetooth: String,
    var quantity: String,
    var lockType: String,
    var bigLockType: Int,
    var version: Int,
    var isTest: Int,
    var room_category_id: Int,
    var parent_room_category_id: Int
)
