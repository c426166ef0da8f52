/*
 * Groups a numeric uid with eight string identity fields; data-class equality compares every
 * field.
 */
package com.aldara.hotel.bean.json

data class IdCardJson(
    var uid: Int,
    var phoneNumber: String,
    var idCardImg: String,
    var name: String,
    var sex: String,
    var nation: String,
    var birthday: String,
    var address: String,
    var idNo: String
)
