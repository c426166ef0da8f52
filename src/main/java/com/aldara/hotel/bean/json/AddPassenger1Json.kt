package com.aldara.hotel.bean.json

/**
 * 酒店添加人员
 */
class AddPassenger1Json(
    var uid: Int,
    var card_num: String,
    var endTime: Int,
    var isFace: Int,
    var is_check: Int,
    var lock_id: Int,
    var mac_id: String,
    var manageId: String,
    var manage_uid: Int,
    var mobile: String,
    var startTime: Int
)
