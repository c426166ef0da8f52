/*
 * Holds uid, lock_id, page and pageSize integers; instances with equal fields compare equal.
 */
package com.aldara.hotel.bean.json

data class LockFaceListJson(
    var uid: Int,
    var lock_id: Int,
    var page: Int,
    var pageSize: Int
)
