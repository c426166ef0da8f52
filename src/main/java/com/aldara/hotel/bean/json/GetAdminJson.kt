/*
 * Holds two mutable strings, bluetooth and mac_id; as a plain class it has no generated value
 * equality.
 */
package com.aldara.hotel.bean.json

class GetAdminJson(
        var bluetooth: String,
        var mac_id: String
)
