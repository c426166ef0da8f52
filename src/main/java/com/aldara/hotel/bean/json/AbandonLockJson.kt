/*
 * Plain holder of uid, mac_id and adminPassWord; no field has a default.
 */
package com.aldara.hotel.bean.json

class AbandonLockJson(
    var uid: Int,
    var mac_id: String,
    var adminPassWord: String
)
