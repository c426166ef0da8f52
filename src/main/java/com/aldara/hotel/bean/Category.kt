/*
 * Mutable category record whose parent_id defaults to 0 and also accepts null.
 */
package com.aldara.hotel.bean

data class Category(
    var room_category_id: Int,
    var parent_id: Int? = 0,
    var name: String
)
