/*
 * Holds a user id, lock id and image string as mutable properties, each copied from the
 * constructor.
 */
package com.aldara.hotel.bean.json

class UpdateLockImageJson (uid:Int,lock_id:Int,image:String){
    var uid:Int = 0
    var lock_id:Int = 0
    var image:String = ""

    init {
        this.uid = uid
        this.lock_id = lock_id
        this.image = image
    }
}
