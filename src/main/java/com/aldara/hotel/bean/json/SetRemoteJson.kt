/*
 * Data class pairing uid and lock_id with an open_time string, compared by value.
 */
package com.aldara.hotel.bean.json

data class SetRemoteJson(var uid: Int,
                         var lock_id: Int,
                         var open_time: String)
