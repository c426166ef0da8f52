/*
 * Carries a uid with page and pageSize; all three are mutable integers.
 */
package com.aldara.hotel.bean.json

data class GetCpuCardList(
        var uid: Int,
        var page: Int,
        var pageSize: Int
)
