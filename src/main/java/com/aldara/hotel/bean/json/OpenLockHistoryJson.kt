/*
 * Plain class carrying a uid, a lock id, and Int page and pageSize values.
 */
package com.aldara.hotel.bean.json

class OpenLockHistoryJson (
    var uid:Int,
    var lock_id:Int,
    var page:Int,
    var pageSize:Int
)
