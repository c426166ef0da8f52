/*
 * Holds a response code and its message text, with no payload.
 */
package com.aldara.hotel.base.rxjava.exception

data class BaseBean3(var code: Int, var msg: String)
