/*
 * Data class grouping needPay and payMoney integers around a PayBean payload.
 */
package com.aldara.hotel.bean

data class WXPayBean(
    var needPay: Int,
    var payData: PayBean,
    var payMoney: Int
)
