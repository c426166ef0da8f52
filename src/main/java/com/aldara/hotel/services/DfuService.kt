/*
 * Inherits all transfer work from DfuBaseService; getNotificationTarget, its one override, returns
 * the activity class, not an instance, for the library to start.
 */
package com.aldara.hotel.services

import android.app.Activity
import com.aldara.hotel.activities.UpdateLockVersionActivity
import no.nordicsemi.android.dfu.DfuBaseService

/**
 * Runs the lock firmware update that UpdateLockVersionActivity starts; its notification leads
 * back to that screen.
 */
class DfuService : DfuBaseService() {

    override fun getNotificationTarget(): Class<out Activity> = UpdateLockVersionActivity::class.java
}
