/*
 * Data class pairing a uid with a code string, compared by value.
 */
package com.aldara.hotel.bean.json

data class Bind2Json(var uid: Int, var code: String)
