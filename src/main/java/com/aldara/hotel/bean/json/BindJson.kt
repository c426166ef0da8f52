/*
 * Data class of five strings (mobile, nickname, code, avatar, unionid), with no uid.
 */
package com.aldara.hotel.bean.json

data class BindJson(var mobile: String, var nickname: String, var code: String, var avatar: String, var unionid: String)
