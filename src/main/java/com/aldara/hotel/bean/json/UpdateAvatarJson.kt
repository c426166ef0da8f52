package com.aldara.hotel.bean.json

/**
 * @Description: 更新头像json
 */
data class UpdateAvatarJson(var uid:Int,var avatar:String)
