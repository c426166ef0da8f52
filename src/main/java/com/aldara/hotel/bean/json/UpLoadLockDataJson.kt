/*
 * Bundles a user id, MAC id, lock id and sync data string as one value.
 */
package com.aldara.hotel.bean.json

data class UpLoadLockDataJson( var uid:Int,var mac_id:String, var lock_id:Int, var syncData:String)
