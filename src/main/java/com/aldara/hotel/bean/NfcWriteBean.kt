/*
 * Holds the same section and syncdata fields as NfcBean, but no key.
 */
package com.aldara.hotel.bean

data class NfcWriteBean(
    var section: Int,
    var syncdata: String,
)
