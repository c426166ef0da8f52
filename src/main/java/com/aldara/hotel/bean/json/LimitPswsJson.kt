/*
 * Holds uid, lock_id, an integer type, a note, and start and end times kept as strings.
 */
package com.aldara.hotel.bean.json

class LimitPswsJson (
    var uid : Int,
    var lock_id : Int,
    var type : Int,
    var note : String,
    var startTime : String,
    var endTime : String
)
