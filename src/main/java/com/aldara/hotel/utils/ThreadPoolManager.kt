/*
 * Shares one cached pool across the process. Runnables reuse idle threads or get new ones with no
 * upper bound, and threads left idle for 60 seconds end.
 */
package com.aldara.hotel.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ThreadPoolManager private constructor() {

    private val executor: ExecutorService = Executors.newCachedThreadPool()

    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    companion object {
        private val instance = ThreadPoolManager()

        @JvmStatic
        fun getInstance(): ThreadPoolManager = instance
    }
}
