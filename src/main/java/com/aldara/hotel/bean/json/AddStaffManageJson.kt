/*
 * Data class of five mutable values; lock_id and cancelManage are Strings, not Int.
 */
package com.aldara.hotel.bean.json

data class AddStaffManageJson(
    var uid: Int,
    var staff_id: Int,
    var staff_uid: Int,
    var lock_id: String,
    var cancelManage: String
)
