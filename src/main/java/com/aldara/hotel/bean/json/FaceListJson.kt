/*
 * Carries a uid with page and pageSize integers, all mutable and compared by value.
 */
package com.aldara.hotel.bean.json

data class FaceListJson(
        var uid: Int,
        var page: Int,
        var pageSize: Int
)
