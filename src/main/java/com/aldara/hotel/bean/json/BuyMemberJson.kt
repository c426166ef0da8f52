/*
 * Data class holding a user id, integer price and member value, all mutable.
 */
package com.aldara.hotel.bean.json

data class BuyMemberJson( var uid : Int,
                          var price : Int,
                          var member : Int)
