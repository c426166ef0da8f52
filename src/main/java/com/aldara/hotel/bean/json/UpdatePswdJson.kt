/*
 * Holds a user id, a mac_id string and a password string, each copied from the constructor into a
 * mutable property.
 */
package com.aldara.hotel.bean.json

class UpdatePswdJson (uid:Int,mac_id: String,password:String){
    var uid: Int = 0
    var mac_id: String = ""
    var password: String = ""

    init {
        this.uid = uid
        this.mac_id = mac_id
        this.password = password
    }
}
