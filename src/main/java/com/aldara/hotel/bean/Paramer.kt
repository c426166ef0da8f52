package com.aldara.hotel.bean

/**
 * 蓝牙管理参数类
 */
data class Paramer(var encryptData: String, var note: String)
