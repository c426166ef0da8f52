/*
 * Plain class with a uid, mac_id, historyId, Int result and quantity kept as a String.
 */
package com.aldara.hotel.bean.json

class OpenNotifyJson (
    var uid:Int,
    var mac_id:String,
    var historyId:Int,
    var result:Int,
    var quantity:String
)
