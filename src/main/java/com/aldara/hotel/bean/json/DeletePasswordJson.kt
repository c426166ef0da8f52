/*
 * Plain mutable holder for uid, lock_id, mac_id and password_id; equality is by identity.
 */
package com.aldara.hotel.bean.json

class DeletePasswordJson(var uid: Int, var lock_id: Int, var mac_id: String, var password_id: Int)
