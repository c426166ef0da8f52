/*
 * Pairs an integer uid with a string lock_id, compared by value as a data class.
 */
package com.aldara.hotel.bean.json

data class GetCupDataJson(
        var uid: Int,
        var lock_id: String
)
