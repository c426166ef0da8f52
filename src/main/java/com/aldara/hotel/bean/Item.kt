/*
 * Mutable data record pairing key and value strings with an integer lenght.
 */
package com.aldara.hotel.bean

data class Item (var key:String,var value: String,var lenght: Int)
