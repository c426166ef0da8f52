/*
 * Carries one event as a mutable object whose integer type is always set. Each secondary
 * constructor fills one payload group and leaves the rest at empty strings, zero or null, so
 * readers must check type to know which field holds data.
 */
package com.aldara.hotel.bean

import com.clj.fastble.data.BleDevice

class Notify(type: Int) {
    var status = ""
    var data = ""
    var className: String? = ""
    var type = type
    var currentPro: Int = 0
    var totalPro: Int = 0
    var device: BleDevice? = null
    var ble: ScanAllBleDeviceBean? = null
    var byteData: ByteArray? = null

    constructor(type: Int, currentPro: Int, totalPro: Int) : this(type) {
        this.currentPro = currentPro
        this.totalPro = totalPro
    }

    constructor(type: Int, device: BleDevice) : this(type) {
        this.device = device
    }

    constructor(type: Int, ble: ScanAllBleDeviceBean) : this(type) {
        this.ble = ble
    }

    constructor(type: Int, data: String) : this(type) {
        this.data = data
    }

    constructor(type: Int, byteData: ByteArray) : this(type) {
        this.byteData = byteData
    }

    constructor(status: String) : this(0) {
        this.status = status
    }

    /**
     * The argument order is reversed from the (Int, String) constructor so that the two overloads
     * stay distinct.
     */
    constructor(className: String, type: Int) : this(type) {
        this.className = className
    }

}
