/*
 * Encodes bytes as Base64 on one line; NO_WRAP drops the line breaks that are otherwise inserted
 * every 76 characters.
 */
package com.aldara.hotel.utils

import android.util.Base64

object Base64Util {

    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
