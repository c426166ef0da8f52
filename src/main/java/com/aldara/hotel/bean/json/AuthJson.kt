/*
 * Data class pairing a uid with an imgUrl string, compared by value.
 */
package com.aldara.hotel.bean.json

data class AuthJson(var uid: Int, var imgUrl: String)
