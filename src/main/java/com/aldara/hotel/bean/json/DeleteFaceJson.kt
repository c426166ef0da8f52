/*
 * Data class pairing a user id with an integer id, like DeleteCardJson.
 */
package com.aldara.hotel.bean.json

data class DeleteFaceJson( var uid : Int,
                           var id : Int)
