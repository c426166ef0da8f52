/*
 * Carries a user's profile as twenty-seven mutable properties; as a data class it gets equals,
 * hashCode, toString and copy built from all of them, and implementing Serializable lets instances
 * pass through Java object serialization.
 */
package com.aldara.hotel.bean

import java.io.Serializable

/**
 * Because equals and hashCode read these mutable vars, changing a property after storing an
 * instance in a hash-based set or map key means later lookups no longer find it.
 */
data class UserInfo1 (
    var uid: Int,
    var groupid: Int,
    var mobile: String,
    var nickname: String,
    var user_name: String,
    var sex: String,
    var avatar: String,
    var province: String,
    var city: String,
    var union_id: String,
    var open_id: String,
    var is_auth: Int,
    var status: Int,
    var note: String,
    var create_time: String,
    var start_time:String,
    var end_time: String,
    var is_face: Int,
    var img: String,
    var manage_id:Int,
    var id_card_no:String,
    var nation:String,
    var address:String,
    var birthday:String,
    var img_url:String,
    var update_time:String,
    var face_img_url:String
): Serializable  {

}
