/*
 * Holds a uid with mac_id and str strings in a mutable plain class compared by reference.
 */
package com.aldara.hotel.bean.json

class LockCallbackJson (
    var uid : Int,
    var mac_id : String,
    var str : String
)
