/*
 * Holds three mutable strings k, v and l with value-based equality and copy.
 */
package com.aldara.hotel.bean.json

data class LockInfo(var k: String, var v: String, var l: String)
