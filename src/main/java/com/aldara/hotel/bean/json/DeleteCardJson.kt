/*
 * Data class pairing a user id with an integer id field.
 */
package com.aldara.hotel.bean.json

data class DeleteCardJson( var uid : Int,
                           var id : Int)
