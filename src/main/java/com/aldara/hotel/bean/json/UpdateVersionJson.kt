/*
 * A mutable data class pairing a user id with a macId string; it is camelCase here, unlike mac_id
 * in UpdatePswdJson.
 */
package com.aldara.hotel.bean.json

data class UpdateVersionJson(
    var uid: Int,
    var macId: String
)
