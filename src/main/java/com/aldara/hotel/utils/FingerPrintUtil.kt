/*
 * Declares a singleton object that has no members and no behavior.
 */
package com.aldara.hotel.utils

object FingerPrintUtil {
}
