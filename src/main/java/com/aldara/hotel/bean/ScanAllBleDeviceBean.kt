/*
 * Pairs a scanned BleDevice with a MAC string. Both are assigned in init.
 */
package com.aldara.hotel.bean

import com.clj.fastble.data.BleDevice

class ScanAllBleDeviceBean(ble: BleDevice, mac_id: String){
    var ble:BleDevice? = null
    var mac_id = ""
    init {
        this.ble = ble
        this.mac_id = mac_id
    }
}
