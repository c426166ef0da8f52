/*
 * Data class pairing uid with an Int lock_id, the same shape as GetRemoteJson.
 */
package com.aldara.hotel.bean.json

data class GetUserInfoByLockIdJson(
    var uid: Int,
    var lock_id: Int
)
