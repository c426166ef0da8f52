/*
 * Face record holding integer ids, a note, a face image string and integer start and end times.
 */
package com.aldara.hotel.bean

data class FaceBean(
    var id: Int,
    var face_id: Int,
    var uid: Int,
    var note: String,
    var face_img: String,
    var start_time:Int,
    var end_time:Int
)
