/*
 * Data class holding an Int uid, with startTime and endTime stored as strings.
 */
package com.aldara.hotel.bean.json

data class HistoryJson(
    var uid:Int,
    var startTime:String,
    var endTime:String
)
