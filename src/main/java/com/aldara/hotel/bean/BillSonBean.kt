/*
 * Carries four money totals, each kept as a String rather than a number.
 */
package com.aldara.hotel.bean

data class BillSonBean(var total_money: String,
                       var cash_money: String,
                       var wait_money: String,
                       var recharge_money: String//	String	充值金额
)
