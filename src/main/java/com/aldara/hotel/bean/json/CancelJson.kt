/*
 * Data class holding a user id with mobile and code strings, compared field by field.
 */
package com.aldara.hotel.bean.json

data class CancelJson( var uid : Int,
                       var mobile : String,
                       var code : String )
