/*
 * Data class pairing a uid with a message id, so equality compares both values.
 */
package com.aldara.hotel.bean.json

data class MessageDeleteJson (
    var uid:Int,
    var message_id:Int
)
