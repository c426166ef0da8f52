package com.aldara.hotel.bean.json

/**
 * Plain class pairing a uid with a mac_id string.
 */
class ResetCallBackJson (var uid:Int,var mac_id:String)
