/*
 * Pairs a uid with a mac_id string in a plain class compared by reference.
 */
package com.aldara.hotel.bean.json

class LockSettingJson (
    var uid : Int,
    var mac_id : String
)
