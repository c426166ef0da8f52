/*
 * Mutable holder for a typed record with an attribute count, code string and string map.
 */
package com.aldara.hotel.bean

import java.util.HashMap

class BleData {
    var type = ""//类型
    var id = "" //标识
    var attrNumber = 0//属性个数
    var result = ""//红外的编码
    var mapStr: HashMap<String, String>? = HashMap()
    /**
     * Leaves out result and mapStr, so logs show only type, id and attrNumber.
     */
    override fun toString(): String {
        return "BleData(type='$type', id='$id', attrNumber='$attrNumber')"
    }
}
