/*
 * Mutable data class of uid, lock_id, name and password; the generated toString prints all four.
 */
package com.aldara.hotel.bean.json

data class WifiJson(var uid: Int,
                       var lock_id: Int,
                       var name: String,
                       var password: String)
