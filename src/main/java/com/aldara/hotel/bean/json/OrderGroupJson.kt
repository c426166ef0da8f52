/*
 * Plain class with a uid, manage_id and CategoryInfo held as a single String.
 */
package com.aldara.hotel.bean.json

class OrderGroupJson (
    var uid:Int,
    var manage_id:Int,
    var CategoryInfo:String
)
