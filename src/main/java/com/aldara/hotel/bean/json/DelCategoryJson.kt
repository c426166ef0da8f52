/*
 * Data class pairing a user id with an integer room category id.
 */
package com.aldara.hotel.bean.json

data class DelCategoryJson( var uid : Int,
                            var room_category_id : Int)
