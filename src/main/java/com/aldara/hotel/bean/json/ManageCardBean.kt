/*
 * Mutable data holder for one card record, with end_time, create_time and update_time kept as
 * strings and lock_ids held as a single String.
 */
package com.aldara.hotel.bean.json

data class ManageCardBean(
    var general_id: Int,
    var uid: Int,
    var end_time: String,
    var card_num: String,
    var num: Int,
    var note: String,
    var lock_ids: String,
    var create_time: String,
    var update_time: String,
    var status: Int,
)
