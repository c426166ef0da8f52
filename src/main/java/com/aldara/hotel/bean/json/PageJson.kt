/*
 * Data class with uid, page and pageSize, so copy(page = n) changes only the page.
 */
package com.aldara.hotel.bean.json

data class PageJson (
    var uid:Int,
    var page:Int,
    var pageSize:Int
)
