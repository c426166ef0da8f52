/*
 * Holds a response code, its message text and an optional lockInfo payload.
 */
package com.aldara.hotel.base.rxjava

data class BaseBean2<T>(
    var code: Int,
    var msg: String,
    var lockInfo: T?
)
