/*
 * Data class with card_num, lockNum, nickname and a String time rather than Int.
 */
package com.aldara.hotel.bean.json

data class AddCupCardJson(
    var uid: Int,
    var card_num: String,
    var lockNum: Int,
    var time: String,
    var is_check: Int,  // 0 停用，1启用，改后启用传1即可
    var nickname:String
)
