/*
 * Mutable data class that bundles one password entry with its user and lock fields; equality and
 * copy cover all thirteen.
 */
package com.aldara.hotel.bean

data class PassWordBean(
    var uid: Int,
    var nickname: String,
    var mobile: String,
    var avatar: String,
    var password_id: Int,
    var lock_id: String,
    var password: String,
    var note: String,
    var start_time: Int,
    var end_time: Int,
    var status: Int,
    var update_time: String,
    var is_custom:Int
)
