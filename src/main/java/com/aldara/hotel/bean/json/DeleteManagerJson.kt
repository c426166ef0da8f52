/*
 * Plain class where manage_id is a String, while lock_id and uid are integers.
 */
package com.aldara.hotel.bean.json

class DeleteManagerJson (var uid : Int,
                         var manage_id : String,
                         var lock_id : Int)
