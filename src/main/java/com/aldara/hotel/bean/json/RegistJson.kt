/*
 * Plain class holding mobile, code, password and confirmPassword strings, with no validation in
 * the class itself.
 */
package com.aldara.hotel.bean.json

class RegistJson (var mobile:String,var code:String,var password:String ,var confirmPassword:String)
