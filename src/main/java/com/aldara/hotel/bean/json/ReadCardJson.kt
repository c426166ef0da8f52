/*
 * Data class pairing a uid with a card_num string.
 */
package com.aldara.hotel.bean.json

data class ReadCardJson(var uid: Int, var card_num: String)
