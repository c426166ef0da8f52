/*
 * Mutable, serializable record whose generated equality, hashing, toString and copy cover all
 * twenty-five constructor properties.
 */
package com.aldara.hotel.bean

import java.io.Serializable

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping any property stops previously serialized instances from being read back.
 */
data class Device(
    var manage_id: Int,
    var manage_uid: Int,
    var start_time: String,
    var end_time: String,
    var is_admin: Int,
    var is_face: Int,
    var note: String,
    var image: String,
    var create_time: String,
    var lock_type: String,
    var lock_id: Int,
    var mac_id: String,
    var bluetooth: String,
    var quantity: Double,
    var userCount: Int,
    var manageStatus: Int,
    var adminName: String,
    var password: String,
    var isChecked: String,
    var staff_id: Int,
    var room_category_id: Int,
    var passageway: Int,
    var double_auth: Int,
    var prevent_open: Int,
    var card_encryption: Int
) : Serializable {

}
