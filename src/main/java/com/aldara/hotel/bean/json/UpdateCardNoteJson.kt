package com.aldara.hotel.bean.json

/**
 * @Description: 更新卡备注json
 */
class UpdateCardNoteJson(var uid:Int,var card_id:Int,var note:String)
