/*
 * Runs upstream work on the RxJava io scheduler and delivers results on Android's main thread.
 */
package com.aldara.hotel.base.rxjava

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoMainScheduler<T> : BaseSchduler<T>(Schedulers.io(), AndroidSchedulers.mainThread())
