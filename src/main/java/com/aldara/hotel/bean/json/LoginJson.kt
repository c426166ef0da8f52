/*
 * Holds mobile and password strings in a plain class whose default toString lists no fields.
 */
package com.aldara.hotel.bean.json

class LoginJson(
    var mobile:String,
    var password:String
)
