/*
 * Holds eight mutable constructor properties; as a plain class, its equality is by identity.
 */
package com.aldara.hotel.bean.json

class AddLockManageJson(
    var uid: Int,
    var mac_id: String,
    var bluetooth: String,
    var note: String,
    var quantity: String,
    var open_id: String,
    var key: String,
    var lockType: Int
)
