/*
 * Mutable holder pairing a uid with seven identity-card text fields, including idCardImg.
 */
package com.aldara.hotel.bean.json

class AddUserIdCardJson(
    var uid: Int,
    var name: String,
    var sex: String,
    var nation: String,
    var birthday: String,
    var address: String,
    var idNo: String,
    var idCardImg: String
)
