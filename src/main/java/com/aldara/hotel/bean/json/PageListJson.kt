/*
 * Mutable data class carrying a uid together with page and pageSize numbers.
 */
package com.aldara.hotel.bean.json

data class PageListJson (
        var uid:Int,
        var page:Int,
        var pageSize:Int
)
