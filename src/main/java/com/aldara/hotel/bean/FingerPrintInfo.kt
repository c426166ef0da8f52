/*
 * Fingerprint record with integer ids, is_admin, status, start and end times, plus note, avatar
 * and mobile strings.
 */
package com.aldara.hotel.bean

data class FingerPrintInfo(
    var fingerprint_id: Int,
    var is_admin: Int,
    var manage_id: Int,
    var start_time: Int,
    var end_time: Int,
    var status: Int,
    var note: String,
    var avatar: String,
    var mobile: String
)
