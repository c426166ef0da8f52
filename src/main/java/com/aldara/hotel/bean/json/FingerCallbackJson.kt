/*
 * Holds a uid, fingerprint_id, action and step; as a plain class it has no generated value
 * equality.
 */
package com.aldara.hotel.bean.json

class FingerCallbackJson(
        var uid: Int,
        var fingerprint_id: String,
        var action: String,
        var step: Int
)
