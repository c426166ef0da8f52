/*
 * Groups start and end times, kept as strings, with a HotelInfoBean and a BreakfastInfo.
 */
package com.aldara.hotel.bean

data class HotelCheckBean(
    var startTime: String,
    var endTime: String,
    var userHotel: HotelInfoBean,
    var breakfastInfo: BreakfastInfo
)
