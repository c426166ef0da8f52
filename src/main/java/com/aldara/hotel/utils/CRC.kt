/*
 * Computes a right-shifting 16-bit CRC over hex-string bytes, starting at 0xFFFF and XORing
 * 0x4821, and returns it as four hex digits.
 */
package com.aldara.hotel.utils

import java.lang.Integer

class CRC {
    companion object {
        fun CRC16_Lock(data: MutableList<String>): String {
            var CRC = 0xffff
            try {
                for (value in data) {
                    CRC = CRC.xor(value.toInt(16)) //每个数据位与校验值进行异或
                    for (j in 0 until 8) {
                        val odd = CRC and 1
                        CRC = CRC shr 1
                        if (odd == 1)
                            CRC = CRC xor 0x4821
                    }
                }
                val str = Integer.toString(CRC, 16)
                val fillZeor = "0000"
                // CRC stays within 0xFFFF, so str has one to four digits; for example, "1a"
                // becomes "001a".
                return fillZeor.substring(0, 4 - str.length) + str
            } catch (e: java.lang.Exception) {
                e.stackTrace
            }
            // Reached only when an element fails to parse as a hex Int.
            return ""
        }
    }
}
