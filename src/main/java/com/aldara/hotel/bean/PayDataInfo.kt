/*
 * Same payment fields as PayBean minus the package entry, each one a non-null string.
 */
package com.aldara.hotel.bean

data class PayDataInfo(
		var appId : String,
		var timeStamp :String,
		var nonceStr :String,
		var signType :String,
		var paySign :String
)
