/*
 * Pairs uid and manage_id integers, compared field by field as a data class.
 */
package com.aldara.hotel.bean.json

data class LockInfoJson(
    var uid: Int,
    var manage_id: Int
)
