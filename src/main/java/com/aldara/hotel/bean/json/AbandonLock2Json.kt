/*
 * Plain holder of uid and lock_id; lacks data-class equality and copy.
 */
package com.aldara.hotel.bean.json

class AbandonLock2Json(
    var uid: Int,
    var lock_id: Int
)
