/*
 * Mutable data pair holding a time string and the cpu_encryption_num integer.
 */
package com.aldara.hotel.bean

data class CodeHolder(
        var time: String,
        var cpu_encryption_num: Int
)
