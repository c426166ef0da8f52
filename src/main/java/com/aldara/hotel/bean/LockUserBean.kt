/*
 * Mutable data record of uid, mobile, nickname, avatar and an integer is_auth.
 */
package com.aldara.hotel.bean

data class LockUserBean(var uid : Int, var mobile : String,var nickname : String,var avatar : String,var is_auth : Int)
