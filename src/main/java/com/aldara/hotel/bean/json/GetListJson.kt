/*
 * Holds uid, lock_id and manage_id as integers, unlike the string lock_id in GetCupDataJson.
 */
package com.aldara.hotel.bean.json

data class GetListJson(
        var uid: Int,
        var lock_id: Int,
        var manage_id: Int
)
