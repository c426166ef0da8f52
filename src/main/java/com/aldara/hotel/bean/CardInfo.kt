package com.aldara.hotel.bean

/**
 * start_time and end_time are Int, so they can't hold values past Int range.
 */
data class CardInfo(
    var card_id: Int,
    // 卡号
    var card_num: String,
    // 管理员字段 1是 0否
    var is_admin: Int,
    // 住客/入住id
    var manage_id: Int,
    var start_time: Int,
    var end_time: Int,
    // 状态
    var status: Int,
    // 备注信息
    var note: String,
    // 用户id
    var uid: Int,
    // 住客名称
    var nickname: String,
    // 住客头像
    var avatar: String,
    // 发卡顺序
    var serial_number: Int,
    // 是否NFC
    var is_nfc: Int,
    // 锁id
    var lock_id: Int,
    // 手机号
    var mobile: String
)
