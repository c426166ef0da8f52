/*
 * Mutable data record holding a nullable mobile string and an integer manage_id.
 */
package com.aldara.hotel.bean

data class LockAdmin(var mobile : String?, var manage_id : Int)
