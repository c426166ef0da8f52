/*
 * Mutable card record; lockNum and lock_num are separate properties, and equality compares both.
 */
package com.aldara.hotel.bean

data class CpuCardBean(
    var id: Int,
    var card_num: String,
    var lockNum: Int,
    var lock_num: Int,
    var time: Int,
    var nickname: String
)
