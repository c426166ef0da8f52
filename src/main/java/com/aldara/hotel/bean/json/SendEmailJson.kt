/*
 * Data class of uid and email; nothing checks the email format.
 */
package com.aldara.hotel.bean.json

data class SendEmailJson(var uid:Int,var email:String)
