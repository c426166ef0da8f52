/*
 * Pairs a mac_id string with a FastBle BleDevice in one mutable data class.
 */
package com.aldara.hotel.bean

import com.clj.fastble.data.BleDevice

data class GlobalLockBean(
    var mac_id: String,
    var bledevice: BleDevice
)
