/*
 * A data class pairing an SSID string with an Int flag. Equality covers both.
 */
package com.aldara.hotel.bean

data class SsidBean (var ssid:String, var is24GHz:Int)
