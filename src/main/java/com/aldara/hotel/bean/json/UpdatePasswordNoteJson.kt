/*
 * Holds a user id, password id and note as mutable properties filled from the constructor.
 */
package com.aldara.hotel.bean.json

class UpdatePasswordNoteJson (uid:Int,password_id:Int,note:String){
    var uid:Int = 0
    var password_id:Int = 0
    var note:String = ""

    /**
     * Setting password_id before uid has no effect on the result, because no assignment reads
     * another property.
     */
    init {
        this.password_id = password_id
        this.note = note
        this.uid = uid
    }
}
