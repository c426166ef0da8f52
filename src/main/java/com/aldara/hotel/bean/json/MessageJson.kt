/*
 * Data class carrying a uid, a lock id and the message content as text.
 */
package com.aldara.hotel.bean.json

data class MessageJson (
    var uid:Int,
    var lock_id:Int,
    var content:String
    )
