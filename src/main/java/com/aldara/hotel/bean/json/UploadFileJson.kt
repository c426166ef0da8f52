/*
 * Holds a user id and a dir string, both copied from the constructor into mutable properties.
 */
package com.aldara.hotel.bean.json

class UploadFileJson (uid:Int,dir:String){
    var uid:Int = 0
    var dir:String = ""
    init {
        this.uid = uid
        this.dir = dir
    }
}
