/*
 * Plain class wrapping a single mutable uid, so equality is by identity.
 */
package com.aldara.hotel.bean.json

class AuthInfoJson(var uid: Int)
