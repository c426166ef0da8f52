/*
 * Mutable data record holding a password with its lock_id, type, note and three time strings.
 */
package com.aldara.hotel.bean

data class LimitPswd(var id : Int, var lock_id : Int, var start_time : String, var end_time : String,
                     var password : String, var create_time : String, var type : Int, var note : String)
