/*
 * Data class holding a user id with card number and mobile, both kept as strings.
 */
package com.aldara.hotel.bean.json

data class DecodeJson( var uid : Int,
                       var card_num : String,
                       var mobile : String)
