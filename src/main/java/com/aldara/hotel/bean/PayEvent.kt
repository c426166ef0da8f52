/*
 * Wraps a single order_id string, the only value this type carries.
 */
package com.aldara.hotel.bean

data class PayEvent(var order_id : String)
