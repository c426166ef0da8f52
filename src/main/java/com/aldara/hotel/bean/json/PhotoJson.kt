/*
 * Data class pairing a uid with an image URL string.
 */
package com.aldara.hotel.bean.json

data class PhotoJson(var uid: Int, var imgUrl: String)
