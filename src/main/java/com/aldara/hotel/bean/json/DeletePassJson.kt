/*
 * Data class pairing a user id with an integer manager_id field.
 */
package com.aldara.hotel.bean.json

data class DeletePassJson( var uid : Int,
                           var manager_id : Int)
