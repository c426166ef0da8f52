/*
 * Plain holder of uid, mac_id, manage_id and an Int start_time/end_time window.
 */
package com.aldara.hotel.bean.json

class AddFingerprintJson(
    var uid: Int,
    var mac_id: String,
    var start_time: Int,
    var end_time: Int,
    var manage_id: Int

)
