/*
 * Holds a user id, lock id and integer quantity; each is copied from the constructor into a
 * mutable property that starts at zero.
 */
package com.aldara.hotel.bean.json

class UpdateLockQuantityJson (uid:Int,lock_id:Int,quantity:Int){
    var uid:Int = 0
    var lock_id:Int = 0
    var quantity:Int = 0

    init {
        this.uid = uid
        this.lock_id = lock_id
        this.quantity = quantity
    }
}
