/*
 * Generic holder whose list field takes any type T, kept beside a List of Category.
 */
package com.aldara.hotel.bean

data class RoomHolder<T>(
    var list: T,
    var category_list: List<Category>
)
