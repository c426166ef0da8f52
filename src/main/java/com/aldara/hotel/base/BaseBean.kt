package com.aldara.hotel.base

/**
 * The envelope of every decrypted API reply: statusCode 200 and errno 0 mean success, otherwise
 * errmsg says why.
 */
data class BaseBean<T>(
    var statusCode: Int,
    var errno: Int,
    var errmsg: String,
    var data: T)
