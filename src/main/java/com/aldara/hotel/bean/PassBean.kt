/*
 * Mutable data class grouping six non-null pass values; equality compares all six.
 */
package com.aldara.hotel.bean

data class PassBean(
    var card_num: String,
    var fingerprint_num: String,
    var manager_id: Int,
    var password: String,
    var status: Int,
    var type: Int
) {

}
