/*
 * Holds a named template's usual, weekend and date prices, deposit and status.
 */
package com.aldara.hotel.bean

data class TemplateBean(
    var template_id:Int,
    var uid:Int,
    var name:String,
    var usual_price:String,
    var weekend_price:String,
    var date_price:String,
    var deposit:String,
    var status:Int

)
