/*
 * Plain holder pairing a name with uid and room_category_id.
 */
package com.aldara.hotel.bean.json

class AddGroupJson(

    var uid: Int,
    var room_category_id: Int,
    var name: String

)
