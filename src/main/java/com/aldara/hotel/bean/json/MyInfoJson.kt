/*
 * Holds only a mutable uid, in a plain class without value equality or copy().
 */
package com.aldara.hotel.bean.json

class MyInfoJson (
    var uid:Int
)
