package com.aldara.hotel.bean.json

/**
 * @Description: 更新管理员密码
 */
data class UpdateAdminPasswordJson(var uid:Int,var lock_id:String)
