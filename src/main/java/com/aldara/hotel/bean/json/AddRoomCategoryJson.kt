/*
 * Data class of four mutable values; equals and hashCode follow their current contents.
 */
package com.aldara.hotel.bean.json

data class AddRoomCategoryJson(
    var uid: Int,
    var room_category_id: Int,
    var name: String,
    var parent_id: Int
)
