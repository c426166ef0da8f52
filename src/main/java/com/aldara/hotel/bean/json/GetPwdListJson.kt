/*
 * Plain class holding uid and mac_id plus Int page and pageSize values.
 */
package com.aldara.hotel.bean.json

class GetPwdListJson (
    var uid: Int,
    var mac_id: String,
    var page: Int,
    var pageSize: Int
)
