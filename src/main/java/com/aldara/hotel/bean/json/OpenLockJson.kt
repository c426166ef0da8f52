/*
 * Pairs a uid with a mac_id string in a plain class without generated equals.
 */
package com.aldara.hotel.bean.json

class OpenLockJson (
    var uid:Int,
    var mac_id:String
)
