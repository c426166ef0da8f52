/*
 * Data class of ten mutable fields; each one takes part in equals, hashCode and copy.
 */
package com.aldara.hotel.bean

data class MainCardBean(
    var id: Int,
    var uid: Int,
    var card_num: String,
    var card_function: Int,
    var end_time: Int,
    var manage_id: Int,
    var is_check: Int,
    var note: String,
    var status: Int,
    var mac_id: String,
)
