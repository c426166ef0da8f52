/*
 * A plain class, not a data class, so equality compares instances rather than fields.
 */
package com.aldara.hotel.bean

class SpecialPriceBean(
  var price: String,
  var type: Int,
  var date: String
)
