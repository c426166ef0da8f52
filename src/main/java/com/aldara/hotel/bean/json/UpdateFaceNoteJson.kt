package com.aldara.hotel.bean.json

/**
 * @Description: 更新人脸备注JSON
 */
data class UpdateFaceNoteJson(var uid:Int,var face_id:Int,var note:String)
