/*
 * Data class holding uid, card_num and mobile, with the last two as strings.
 */
package com.aldara.hotel.bean.json

data class EncryptionJson(var uid:Int,var card_num: String,var mobile: String)
