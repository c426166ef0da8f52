/*
 * Mutable record of one lock history entry, carrying its open type, status, remarks and display
 * fields.
 */
package com.aldara.hotel.bean

data class CHBean(
        var history_id: Int,
        var lock_id: Int,
        var manage_id: Int,
        var open_type: Int,
        var remarks: String, // 门打开了
        var nickname: String,
        var avatar: String,
        var create_time: String,
        var status: Int,
        var adminname: String
)
