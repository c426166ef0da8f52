/*
 * Holds one user's profile as a mutable value object that can travel through Java serialization.
 */
package com.aldara.hotel.bean

import java.io.Serializable

/**
 * Each of the 38 properties is a non-null var with no default, so all must be given when
 * constructing. The generated equals, hashCode and copy cover every one, so changing a field
 * alters the hash.
 */
data class UserInfo(
    var uid: String,
    var groupid: Int,
    var mobile: String,
    var nickname:String,
    var user_name: String,
    var sex: Int,
    var avatar: String,
    var province: String,
    var city: String,
    var union_id: String,
    var open_id: String,
    var is_auth: Int,
    var status: Int,
    var note: String,
    var create_time: String,
    var start_time: String,
    var end_time: String,
    var is_face: Int,
    var img: String,
    var manage_id: Int,
    var id_card_no: String,
    var nation: String,
    var address: String,
    var birthday: String,
    var img_url: String,
    var update_time: String,
    var show_auth_module: Int,
    var des_key: String,
    var is_encryption: Int,
    var encryption_num: Int,
    var email: String,
    var roomNumber: String,
    var mac_id: String,
    var cash_money:String,
    var member_type: Int,
    var face_img_url: String,
    var registrationId: String,
    var oa_open_id: String,
) : Serializable
