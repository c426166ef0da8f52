/*
 * Mutable data holder carrying only a uid and a card_num string.
 */
package com.aldara.hotel.bean.json

data class MainCardNotifyJson(
    var uid: Int,
    var card_num: String
)
