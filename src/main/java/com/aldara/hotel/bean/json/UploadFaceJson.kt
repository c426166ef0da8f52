package com.aldara.hotel.bean.json

/**
 * A mutable data class holding a user id, a faceImg string and a note.
 */
data class UploadFaceJson(
    var uid: Int,
    var faceImg: String,
    var note: String
)
