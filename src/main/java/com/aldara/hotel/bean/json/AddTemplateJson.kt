/*
 * Data class holding uid, template_id, name, usual, weekend and date prices and deposit, with
 * prices kept as strings.
 */
package com.aldara.hotel.bean.json

data class AddTemplateJson(
    var uid: Int, var template_id: Int, var name: String, var usual_price: String,
    var weekend_price: String, var date_price: String, var deposit: String
)
