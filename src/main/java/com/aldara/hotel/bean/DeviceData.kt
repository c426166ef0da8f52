package com.aldara.hotel.bean

/**
 * 设备数据
 */
class DeviceData(
    var deviceName: String,
    var deviceMac: String,
    var devicePower: String,
    var ifHasManager: String,
    var deviceType: String,
    var deviceBigType: String,
    var deviceVersion: String,
    var status: String
)
