/*
 * Holds one history entry. Every field is non-null and mutable, and every field takes part in
 * equality.
 */
package com.aldara.hotel.bean

data class OpenLockHistory(
        var lock_id: Int,
        var nickname: String, var avatar: String, var create_time: String, var status: Int, var
        open_type: Int, var adminname: String,
        var manage_id: Int, var remarks: String,//执行动作管理员备注名称
        var value: String, var history_id: String
)
