package com.aldara.hotel.bean.json

/**
 * @Description: 更新邮箱json
 */
data class UpdateEmailJson(var uid:Int,var email:String,var code:String)
