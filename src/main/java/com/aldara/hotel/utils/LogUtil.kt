/*
 * Passes messages to android.util.Log; a null message is logged as the word null.
 */
package com.aldara.hotel.utils

import android.util.Log

object LogUtil {

    fun i(tag: String, msg: String?) {
        Log.i(tag, msg.toString())
    }

    fun d(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }

    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }
}
