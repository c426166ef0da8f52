/*
 * Holds the same nine integers as UpdateUser1Json plus mobile_password_power, type and note, for
 * twelve mutable properties filled from the constructor.
 */
package com.aldara.hotel.bean.json

class UpdateUserAuJson (uid:Int,manage_id:Int,start_time:Int,end_time:Int,is_face:Int,lock_id:Int,card_power:Int,fingerprint_power:Int,power_password:Int,mobile_password_power: Int,type:Int,note:String){
    var uid: Int = 0
    var manage_id: Int = 0
    var start_time: Int = 0
    var end_time: Int = 0
    var is_face: Int = 0
    var lock_id: Int = 0
    var card_power: Int = 0
    var fingerprint_power: Int = 0
    var power_password: Int = 0
    /**
     * These three properties get their types from their initializers (Int, Int and String), which
     * match the constructor parameters.
     */
    var mobile_password_power = 0
    var type = 0
    var note = ""

    /**
     * Each parameter has the same name as its property, so this is needed to assign to the
     * property.
     */
    init {
        this.uid = uid
        this.manage_id = manage_id
        this.start_time = start_time
        this.end_time = end_time
        this.is_face = is_face
        this.lock_id = lock_id
        this.card_power = card_power
        this.fingerprint_power = fingerprint_power
        this.power_password = power_password
        this.mobile_password_power = mobile_password_power
        this.type = type
        this.note = note
    }
}
