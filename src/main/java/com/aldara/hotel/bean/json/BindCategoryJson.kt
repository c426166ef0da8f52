/*
 * Data class linking uid, room_category_id and room_id integers, compared by value.
 */
package com.aldara.hotel.bean.json

data class BindCategoryJson(var uid: Int, var room_category_id: Int, var room_id: Int)
