/*
 * Carries an integer uid, a time string and an integer is_check, compared by value.
 */
package com.aldara.hotel.bean.json

data class GetCodeJosn(
        var uid: Int,
        var time: String,
        var is_check: Int
)
