/*
 * Plain mutable holder of uid and imgBase64; not a data class, so instances compare by identity.
 */
package com.aldara.hotel.bean.json

class UploadUserImg(var uid: Int ,var imgBase64:String){
}
