/*
 * Plain class, so it has no generated equals or copy; it holds uid, mac_id and two integer times.
 */
package com.aldara.hotel.bean.json

class PassengerJson (
        var uid:Int,
        var mac_id:String,
        var startTime:Int,
        var endTime:Int
)
