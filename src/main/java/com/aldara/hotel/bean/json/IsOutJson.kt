/*
 * Pairs a numeric uid with a card_num string; equality compares both fields.
 */
package com.aldara.hotel.bean.json

data class IsOutJson(
    var uid: Int,
    var card_num: String
)
