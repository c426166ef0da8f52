/*
 * Holds a user id, a lock id and three integer flags as one value.
 */
package com.aldara.hotel.bean.json

data class SyncPwdAndCardJson(
        var uid:Int,
        var lock_id:Int,
        var isGateWay:Int,
        var isLora:Int,
        var isWifi:Int
)
