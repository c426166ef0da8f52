/*
 * Mutable data record holding a name string plus integer icon and type.
 */
package com.aldara.hotel.bean

data class ItemBean (var name:String,var icon:Int,var type:Int){
}
