/*
 * Data class pairing uid with an Int lock_id, unlike GetPayJson's String lock_id.
 */
package com.aldara.hotel.bean.json

data class GetRemoteJson(
    var uid:Int,
    var lock_id:Int
)
