/*
 * Holds a user id, a mobile string, start and end times as Strings, the is_face flag, a lock id
 * and manage_id. All are copied from the constructor.
 */
package com.aldara.hotel.bean.json

class UpdateUserJson (uid:Int,mobile: String,start_time:String,end_time:String,is_face:Int,lock_id:Int,manage_id:Int){
    var uid: Int = 0
    var mobile: String = ""
    var start_time: String = ""
    var end_time: String = ""
    var is_face: Int = 0
    var lock_id: Int = 0
    var manage_id: Int = 0

    /**
     * Assigning lock_id first changes nothing, since each assignment is independent.
     */
    init {
        this.lock_id = lock_id
        this.uid = uid
        this.mobile = mobile
        this.start_time = start_time
        this.end_time = end_time
        this.is_face = is_face
        this.manage_id = manage_id
    }
}
