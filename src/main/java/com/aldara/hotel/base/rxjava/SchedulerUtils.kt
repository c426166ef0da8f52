/*
 * Gives a new io-to-main-thread transformer on each call, for use with compose().
 */
package com.aldara.hotel.base.rxjava

object SchedulerUtils {
    fun <T> ioToMain(): IoMainScheduler<T> {
        return IoMainScheduler()
    }
}
