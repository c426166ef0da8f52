/*
 * Data class pairing a uid with a money amount kept as a string, not a number.
 */
package com.aldara.hotel.bean.json

data class RechargeJson(var uid:Int,var money:String)
