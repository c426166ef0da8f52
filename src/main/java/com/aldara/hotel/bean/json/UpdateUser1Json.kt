/*
 * Holds nine integer fields copied from the constructor: the user id, start and end times, the
 * is_face flag, the lock id, three power values and manage_id. Unlike UpdateUserJson in the same
 * package, start_time and end_time are Int here, not String.
 */
package com.aldara.hotel.bean.json

class UpdateUser1Json (uid:Int,start_time:Int,end_time:Int,is_face:Int,lock_id:Int,card_power:Int,fingerprint_power:Int,power_password:Int,manage_id:Int){
    var uid: Int = 0
    var start_time: Int = 0
    var end_time: Int = 0
    var is_face: Int = 0
    var lock_id: Int = 0
    var card_power: Int = 0
    var fingerprint_power: Int = 0
    var power_password: Int = 0
    var manage_id: Int = 0

    /**
     * The init block runs after the property initializers, so each zero default is always replaced
     * by its constructor argument.
     */
    init {
        this.uid = uid
        this.start_time = start_time
        this.end_time = end_time
        this.is_face = is_face
        this.lock_id = lock_id
        this.card_power = card_power
        this.fingerprint_power = fingerprint_power
        this.power_password = power_password
        this.manage_id = manage_id
    }
}
