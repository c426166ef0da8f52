/*
 * Data class keeping lock_id, manage_id and renew_id as strings, with an Int num.
 */
package com.aldara.hotel.bean.json

data class GetPayJson(
    var uid:Int,// : 用户UID
    var lock_id:String,//: 锁ID
    var manage_id:String,
    var renew_id:String,
    var num: Int
)
