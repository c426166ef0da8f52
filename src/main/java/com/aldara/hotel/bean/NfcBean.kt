/*
 * Data class of three fields; because they are vars, changing one changes the hashCode.
 */
package com.aldara.hotel.bean

data class NfcBean(
    var key: String,
    var section: Int,
    var syncdata: String,
)
