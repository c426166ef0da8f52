/*
 * Data class of seven fields, with start_time and end_time kept as strings.
 */
package com.aldara.hotel.bean.json

data class EmFaceJson(var uid: Int, var lock_id: Int, var isLocal: Int, var face_id: Int, var note: String,
                     var start_time: String, var end_time: String)
