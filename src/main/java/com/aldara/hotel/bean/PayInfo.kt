/*
 * Pairs the integer needPay and payMoney values with a nested PayDataInfo object.
 */
package com.aldara.hotel.bean

data class PayInfo(
        var needPay : Int,
        var payData : PayDataInfo,
        var payMoney : Int)
