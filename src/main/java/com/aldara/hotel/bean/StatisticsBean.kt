/*
 * Carries room counts, a total price, and housing and income figures for today, week and month.
 */
package com.aldara.hotel.bean

/**
 * Each housing or income string has a paired Is_up Int field.
 */
data class StatisticsBean(
    var passengerRoomNum:String,
    var roomNum:String,
    var countPrice:String,
    var todayHousing:String,
    var todayHousingIs_up:Int,
    var weekHousing:String,
    var weekHousingIs_up:Int,
    var monthHousing:String,
    var monthHousingIs_up:Int,
    var todayIncome:String,
    var todayIncomeIs_up:Int,
    var weekIncome:String,
    var weekIncomeIs_up:Int,
    var monthIncome:String,
    var monthIncomeIs_up:Int
)
