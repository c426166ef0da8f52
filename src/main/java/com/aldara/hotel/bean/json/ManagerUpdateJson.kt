/*
 * Mutable data class holding a uid, password, card number, fingerprint number and manager id.
 */
package com.aldara.hotel.bean.json

data class ManagerUpdateJson (
    var uid:Int,
    var password:String,
    var card_num:String,
    var fingerprint_num:String,
    var manager_id:Int
    )
