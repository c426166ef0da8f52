/*
 * Plain class holding user id, string mac and manage ids, and integer start and end times.
 */
package com.aldara.hotel.bean.json

class CheckOutJson (var uid : Int,
                    var mac_id : String,
                    var manage_id : String,
                    var startTime : Int,
                    var endTime : Int)
