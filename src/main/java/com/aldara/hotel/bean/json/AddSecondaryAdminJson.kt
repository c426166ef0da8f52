/*
 * Holds four mutable values (uid, mobile, lock_id and note), compared by identity.
 */
package com.aldara.hotel.bean.json

class AddSecondaryAdminJson(
    var uid: Int,
    var mobile: String,
    var lock_id: Int,
    var note: String
)
