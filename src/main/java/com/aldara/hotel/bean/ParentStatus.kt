/*
 * Pairs an integer status with a mobile-number string in a mutable data class.
 */
package com.aldara.hotel.bean

data class ParentStatus(var status: Int, var parentMobile: String)
