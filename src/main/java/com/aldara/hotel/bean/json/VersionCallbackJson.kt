/*
 * Mutable data class of uid, mac_id and firmware_version; equality and copy cover all three.
 */
package com.aldara.hotel.bean.json

data class VersionCallbackJson(var uid: Int,
                         var mac_id: String,
                         var firmware_version: String)
