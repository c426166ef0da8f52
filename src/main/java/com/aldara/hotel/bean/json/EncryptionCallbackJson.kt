/*
 * Data class pairing uid with a card_num string, compared by value.
 */
package com.aldara.hotel.bean.json

data class EncryptionCallbackJson(var uid: Int,var card_num: String)
