/*
 * Carries a uid with page and pageSize, the same three integers as FaceListJson.
 */
package com.aldara.hotel.bean.json

data class GetConJson(
        var uid: Int,
        var page: Int,
        var pageSize: Int
)
