/*
 * Data class pairing uid with manage_id, compared and copied by value.
 */
package com.aldara.hotel.bean.json

data class DeviceInfoJson(var uid: Int, var manage_id: Int)
