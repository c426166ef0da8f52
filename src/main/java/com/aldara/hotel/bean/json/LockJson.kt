/*
 * Pairs a uid with a lock_id integer in a plain class, so equality is by reference.
 */
package com.aldara.hotel.bean.json

class LockJson(
    var uid : Int,
    var lock_id : Int
)
