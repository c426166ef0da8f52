/*
 * Mutable data class pairing an integer uid with a faceImg string; equality compares both.
 */
package com.aldara.hotel.bean.json

data class UploadPhotoJson(var uid: Int,
                      var faceImg: String)
