/*
 * Pairs uid and manage_id integers, the same field shape as LockInfoJson, with data-class
 * equality.
 */
package com.aldara.hotel.bean.json

data class MGetInfoJson(
    var uid: Int,
    var manage_id: Int
)
