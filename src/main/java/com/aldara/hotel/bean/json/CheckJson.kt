/*
 * Data class pairing an integer user id with a mobile string.
 */
package com.aldara.hotel.bean.json

data class CheckJson ( var uid : Int,
                       var mobile : String)
