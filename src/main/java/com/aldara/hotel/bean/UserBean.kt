/*
 * Holds one user record as twenty-one mutable properties with no behaviour; as a plain class
 * rather than a data class, two instances with equal fields are not equal and get no generated
 * toString or copy.
 */
package com.aldara.hotel.bean

/**
 * Every property is non-null and has no default, so each constructor call must supply all
 * twenty-one values.
 */
class UserBean(
    var manage_id: Int,
    var uid: Int,
    var nickname:String,
    var avatar:String,
    var mobile:String,
    var start_time:String,
    var end_time:String,
    var type:Int,
    var card_power:Int,
    var fingerprint_power:Int,
    var power_password:Int,
    var is_face:Int,
    var is_admin:Int,
    var create_time: String,
    var face_power:Int,
    var managerPasswordNum:Int,
    var managerFingerprintNum:Int,
    var managerCardNum:Int,
    var adminname:String,
    var mobile_password_power: Int,
    var note: String
)
