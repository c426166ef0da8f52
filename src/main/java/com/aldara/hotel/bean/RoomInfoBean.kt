/*
 * Holds one room record in mutable, non-null fields. Being a data class, its equality, hashing and
 * copy cover all twenty properties.
 */
package com.aldara.hotel.bean

data class RoomInfoBean(
  var manage_id: Int,
  var roomCategoryName: String,
  var passengerNum: Int,
  var type: Int,
  var price: String,
  var room_category_id: Int,
  var is_admin: Int,
  var note: String,
  var image: String,
  var create_time: String,
  var lock_type: Int,
  var lock_id: Int,
  var mac_id: String,
  var bluetooth: String,
  var quantity: String,
  var tag: String,
  var img: String,
  var room_status: Int,
  var manage_uid: Int,
  var is_breakfast: Int,
)
