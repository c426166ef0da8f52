/*
 * Holds identity-card details as mutable strings, all required at construction.
 */
package com.aldara.hotel.bean

data class IdCardInfo(
    var name: String,
    var sex: String,
    var nation: String,
    var birthday: String,
    var address: String,
    var idNo: String,
    var idCardImg: String
) {
}
