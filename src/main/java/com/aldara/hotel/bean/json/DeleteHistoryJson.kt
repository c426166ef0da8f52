/*
 * Data class with an integer user id and a string history id.
 */
package com.aldara.hotel.bean.json

data class DeleteHistoryJson( var uid : Int,
                              var history_id : String)
