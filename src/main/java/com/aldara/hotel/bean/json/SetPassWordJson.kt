/*
 * Holds five mutable values with no checks, and as a plain class it compares by identity.
 */
package com.aldara.hotel.bean.json

class SetPassWordJson(var uid: Int,
                      var mac_id: String,
                      var version: String,
                      var has_manage: String,
                      var password: String)
