/*
 * Mutable holder pairing a uid with a nickname and avatar; equality uses all three.
 */
package com.aldara.hotel.bean

data class ContactBean(var uid: Int, var nickname: String, var avatar: String) {


}
