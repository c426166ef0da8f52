/*
 * Builds and reads the lock's hex messages and decodes scan records the same way as MarvelUtils.
 * An outgoing frame is a list of two-character bytes: header, attribute count, length/key/value
 * entries, then a CRC over all bytes but the first. An incoming frame is one hex string:
 * parse16ToObject strips the outer bytes and reads type and id. It then stores a short result or
 * hands the rest to getAttrValue.
 */
package com.aldara.hotel.utils

import com.aldara.hotel.bean.BleData
import com.aldara.hotel.bean.DeviceData
import com.aldara.hotel.bean.Item
import java.math.BigInteger

class ProtocalUtils {

    fun getDevice(bs: ByteArray, deviceName: String, deviceMac: String): DeviceData {

        var scanString = ByteTool.bytesToHex(bs)
        var headerIndex = scanString.indexOf("534c") + 4
        var realData = scanString.substring(headerIndex, headerIndex + 24)

        var powerHex = realData.substring(0, 2)
        var power: BigInteger = java.math.BigInteger(powerHex, 16)


        var hasManager = realData.substring(2, 4).toInt(16)

        // Unlike MarvelUtils.getDevice, the type byte is stored as a decimal number, e.g. "0a"
        // gives "10".
        var deviceType = realData.substring(16, 18).toInt(16)

        var status = realData.substring(18, 20).toInt(16)

        var version = realData.substring(20, 22).toInt(16)

        //管理员权限  0-3 之外的值为空
        var rawBigType = realData.substring(22, 24).toInt(16)
        val bigType = if (rawBigType == 3 || rawBigType == 2 || rawBigType == 1 || rawBigType == 0) {
            rawBigType.toString()
        } else {
            ""
        }

        return DeviceData(deviceName, deviceMac, power.toString(), hasManager.toString(), deviceType.toString(), bigType
            , version.toString(), status.toString())

    }

    fun isEmpty(s: String?): Boolean {
        return null == s || "" == s
    }


    companion object {


        /*
                组装下发数据：头、长度、保留位、消息id、属性及 CRC
         */
        fun objectParse16array(msgId: String, arr: ArrayList<Item>): ArrayList<String> {

            val hex16Array = ArrayList<String>()
            hex16Array.add("4C")//head
            hex16Array.add("00")//lenght
            hex16Array.add("00")//lenght
            hex16Array.add("01")//reserve2
            hex16Array.add(msgId)//msgId
            hex16Array.add(toString16(arr.size)) // attribute    //count
            // Starts at 8 and adds each item's lenght, e.g. one item with lenght 4 gives 12,
            // written as "0c" at index 2 while index 1 stays "00".
            var lenght = 8
            for (i in 0 until arr.size) {

                lenght += arr.get(i).lenght
                //attrLenght
                hex16Array.add(toString16(arr.get(i).lenght))
                //attrKey
                hex16Array.add(arr.get(i).key)
                hex16Array.addAll(slice2Arr(arr.get(i).value))
            }
            hex16Array.set(2, toString16(lenght))
            // subarr is a live view without the first byte, and it is read by the CRC before
            // addAll changes the list, because the view stops being valid after that change.
            val subarr = hex16Array.subList(1, hex16Array.size)
            hex16Array.addAll(slice2Arr(CRC.CRC16_Lock(subarr)))
            return hex16Array

        }

        fun slice2Arr(str: String): ArrayList<String> {
            val strs = ArrayList<String>()
            for (i in 0 until str.length) {
                // Expects an even-length string and takes character pairs, e.g. "abcd" gives
                // ["ab", "cd"].
                if (i % 2 == 0) {
                    val tmp = str.substring(i, i + 2)
                    strs.add(tmp)
                }
            }
            return strs
        }

        fun toString16(number: Int): String {
            val temp = Integer.toString(number, 16)
            // Pads to two lowercase characters, e.g. 5 gives "05" and 26 gives "1a"; values of 256
            // or more give three or more characters.
            return if (number < 16) "0$temp" else temp
        }

        //硬件返回
        fun parse16ToObject(data: String): BleData {
            // Drops the first 3 and last 2 bytes, so input shorter than 10 characters throws.
            var data = data
            val obj = BleData()
            //处理无用数据
            data = data.substring(6, data.length - 4)
            //获取消息标识
            obj.type = data.substring(0, 2)
            data = data.substring(2, data.length)
            //获取结果码
            obj.id = data.substring(0, 2)
            data = data.substring(2, data.length)
            // More than one byte left means attributes follow; otherwise the 0-2 remaining
            // characters become the result.
            if (data.length > 2) {
                //获取属性个数
                obj.attrNumber = data.substring(0, 2).toInt(16)
                data = data.substring(2, data.length)
                //获取属性
                getAttrValue(data, obj)
            } else {
                //获取结果值
                obj.result = data
            }

            return obj

        }

        fun getAttrValue(data: String, obj: BleData) {
            var data = data
            // The length byte counts the whole entry, e.g. "0401abcd" stores "01" to "abcd" and
            // uses 8 characters. A length below 2, a length past the end or a null mapStr throws,
            // is caught, and keeps the entries already stored.
            try {
                //获取属性长度
                val lenght = BigInteger(data.substring(0, 2), 16).toInt()
                //获取属性类型
                obj.mapStr!!.put(data.substring(2, 4), data.substring(4, lenght * 2))
                //去除相关属性数据 以便获取下一个属性
                data = data.substring(lenght * 2, data.length)
                if (data != "") {
                    //递归获取属性值
                    getAttrValue(data, obj)
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }

        }


    }
}
