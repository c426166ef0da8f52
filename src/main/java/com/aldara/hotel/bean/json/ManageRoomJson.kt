/*
 * Mutable data holder with uid, the paging values page and pageSize, and room_category_id kept as
 * a String.
 */
package com.aldara.hotel.bean.json

data class ManageRoomJson(
    var uid: Int,
    var page: Int,
    var pageSize: Int,
    var room_category_id: String
)
