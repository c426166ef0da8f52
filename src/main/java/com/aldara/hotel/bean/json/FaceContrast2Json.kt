/*
 * Holds face and ID-card image strings plus an integer uid and personal identity fields, all
 * mutable and compared by value as a data class.
 */
package com.aldara.hotel.bean.json

data class FaceContrast2Json(
        var uid: Int,
        var faceImg: String,
        var idCardImg: String,
        var mobile: String,
        var userName: String,
        var nation: String,
        var idNo: String,
        var sex: String,
        var birthday: String,
        var address: String
)
