/*
 * Holds renew_id and type as integers, while unit_price stays a string.
 */
package com.aldara.hotel.bean

data class ReNewBean(
        var renew_id : Int,
        var type : Int,
        var unit_price : String)
