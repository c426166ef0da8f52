/*
 * A mutable data class holding a user id, face id and note; the data modifier supplies equals,
 * hashCode, toString and copy.
 */
package com.aldara.hotel.bean.json

data class UpdateLockFaceNoteJson(
    var uid: Int,
    var face_id: Int,
    var note: String)
