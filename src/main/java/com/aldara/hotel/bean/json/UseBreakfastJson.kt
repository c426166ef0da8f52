/*
 * Plain mutable holder of three integer ids (uid, u_uid, lock_id), compared by identity.
 */
package com.aldara.hotel.bean.json

class UseBreakfastJson(var uid:Int,var u_uid:Int,var lock_id:Int)
