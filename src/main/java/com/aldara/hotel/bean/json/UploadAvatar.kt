/*
 * Wraps a single mutable user id copied from the constructor.
 */
package com.aldara.hotel.bean.json

class UploadAvatar (uid:Int){
    var uid:Int = 0

    init {
        this.uid = uid
    }
}
