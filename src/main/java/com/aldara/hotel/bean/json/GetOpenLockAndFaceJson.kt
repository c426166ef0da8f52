/*
 * Plain class holding uid, mac_id and manage_id, compared by reference only.
 */
package com.aldara.hotel.bean.json

class GetOpenLockAndFaceJson(
    var uid:Int,
    var mac_id: String,
    var manage_id:Int
)
