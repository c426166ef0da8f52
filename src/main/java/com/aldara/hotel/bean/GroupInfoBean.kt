/*
 * Pairs a room_category_id with a name; data class equality compares both fields.
 */
package com.aldara.hotel.bean

data class GroupInfoBean(
    var room_category_id: Int,
    var name: String
)
