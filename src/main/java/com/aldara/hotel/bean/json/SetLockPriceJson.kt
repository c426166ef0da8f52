/*
 * Carries a uid, a lock_id and four string amounts, all mutable, and nothing here parses or checks
 * their format.
 */
package com.aldara.hotel.bean.json

class SetLockPriceJson(var uid: Int,
                       var lock_id: Int,
                       var usualPrice: String,
                       var weekendPrice: String,
                       var datePrice: String,
                       var deposit: String)
