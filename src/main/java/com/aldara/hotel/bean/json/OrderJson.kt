/*
 * Data class with uid, page and pageSize, the same fields as PageJson.
 */
package com.aldara.hotel.bean.json

data class OrderJson(
    var uid:Int,
    var page:Int,
    var pageSize:Int
)
