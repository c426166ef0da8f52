/*
 * Carries an integer uid with a phone number and face image string.
 */
package com.aldara.hotel.bean.json

data class FaceContrastJson(
        var uid: Int,
        var phoneNumber: String,
        var faceImg: String
)
