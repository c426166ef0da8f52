/*
 * Data class holding uid, page and pageSize, all three mutable Int values.
 */
package com.aldara.hotel.bean.json

data class GetWIFIListJson(
    var uid: Int,
    var page: Int,
    var pageSize: Int
)
