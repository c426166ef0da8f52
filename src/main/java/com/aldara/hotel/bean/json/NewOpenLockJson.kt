/*
 * Plain class with a uid, a mac_id string, a manage id and a has_manage Int.
 */
package com.aldara.hotel.bean.json

class NewOpenLockJson (
    var uid:Int,
    var mac_id:String,
    var manage_id:Int,
    var has_manage:Int
)
