/*
 * Mutable data holder pairing a uid with a card_num and its card settings.
 */
package com.aldara.hotel.bean.json

data class MainCardAddJson(
    var uid: Int,
    var card_num: String,
    var card_function: Int,
    var endtime: Int,
    var manage_id: Int,
    var is_check: Int,
    var note: String
)
