/*
 * Mutable data record holding a name with integer value and dealFlag fields.
 */
package com.aldara.hotel.bean

data class ItemHolder(var name:String,var value:Int,var dealFlag:Int) {
}
