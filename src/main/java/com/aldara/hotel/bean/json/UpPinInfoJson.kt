/*
 * Carries a user id, integer start and end times, a note and a password id together.
 */
package com.aldara.hotel.bean.json

data class UpPinInfoJson(var uid:Int,var start_time:Int,var end_time:Int,var note: String,var password_id:Int)
