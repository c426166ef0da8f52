/*
 * Wraps a single mutable uid in a plain class, so instances compare by identity.
 */
package com.aldara.hotel.bean.json

class OnlyUidJson (
    var uid:Int
)
