/*
 * Validates input strings with loose checks: a phone needs 11 or more characters and no "@", a
 * mail address allows only letters and digits around "@" and one ".".
 */
package com.aldara.hotel.utils

import java.util.regex.Matcher
import java.util.regex.Pattern

object PhoneUtil {

    fun isPhone(phone: String): Boolean {
        if (phone.length < 11 || phone.contains("@")) {
            return false
        }
        return true
    }

    fun isMail(mail: String): Boolean {
        var isCorrect = true
        val regEx1 = "[a-zA-Z0-9]+@[a-zA-Z0-9]+\\.[a-zA-Z0-9]+"
        val p: Pattern = Pattern.compile(regEx1)
        val m: Matcher = p.matcher(mail)
        if (!m.matches()) {
            isCorrect = false
        }
        return isCorrect
    }

    fun isPrice(price:String):Boolean{

        val regex = "\\d{1,10}(\\.\\d{1,2})?$"

        // Input without a dot is tested with ".00" added, so "12" passes, while "1." and "1.234"
        // fail.
        val p  = Pattern.compile(regex).matcher(if (price.contains("."))  price else "$price.00")
        return p.matches()
    }

}
