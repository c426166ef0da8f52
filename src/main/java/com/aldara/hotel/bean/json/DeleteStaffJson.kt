/*
 * Data class holding uid and staff_id; two instances are equal when both values match.
 */
package com.aldara.hotel.bean.json

data class DeleteStaffJson(var uid: Int, var staff_id: Int)
