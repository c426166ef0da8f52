/*
 * Mutable data record pairing a deposit string with a roomPrice list of SpecialPriceBean.
 */
package com.aldara.hotel.bean

data class LockPriceBean (var deposit:String, var roomPrice: List<SpecialPriceBean>){
}
