/*
 * Data class of twelve mutable fields; none is nullable or defaulted, so every constructor call
 * must pass all twelve.
 */
package com.aldara.hotel.bean

data class MessageBean(
    var message_id: Int,
    var lock_id: Int,
    var uid: Int,
    var send_uid: Int,
    var content: String,
    var create_time: String,
    var nickname: String,
    var avatar: String,
    var mobile: String,
    var mac_id: String,
    var note: String,
    var bluetooth: String,
)
