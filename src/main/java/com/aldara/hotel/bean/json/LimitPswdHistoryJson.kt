/*
 * Holds uid, lock_id, page and pageSize integers; as a plain class, instances compare by
 * reference.
 */
package com.aldara.hotel.bean.json

class LimitPswdHistoryJson(
    var uid: Int,
    var lock_id: Int,
    var page: Int,
    var pageSize: Int
)
