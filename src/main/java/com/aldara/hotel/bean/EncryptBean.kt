/*
 * Holds a key string with two section number and sync data string pairs: one mobile and one plain.
 */
package com.aldara.hotel.bean

data class EncryptBean(
    var key: String,
    var mobile_section: Int,
    var mobile_syncdata: String,
    var section: Int,
    var syncdata: String
)
