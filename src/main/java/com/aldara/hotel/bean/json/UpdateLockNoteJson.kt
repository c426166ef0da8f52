/*
 * Holds a user id, lock id and note; the init block copies each constructor argument into the
 * mutable property of the same name.
 */
package com.aldara.hotel.bean.json

class UpdateLockNoteJson (uid:Int,lock_id:Int,note:String){
    var uid:Int = 0
    var lock_id:Int = 0
    var note:String = ""

    init {
        this.uid = uid
        this.lock_id = lock_id
        this.note = note
    }
}
