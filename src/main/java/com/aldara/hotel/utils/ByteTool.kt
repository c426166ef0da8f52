/*
 * Converts between text, hex strings and byte arrays, and also turns raw bytes into a Bitmap. The
 * object holds no state, so its functions can be called in any order. Several build on each other:
 * strToGbk_str encodes with strToGBK_Bytes and then formats with bytesToHex, and
 * hexStringToAsciiString splits with slice2Arr before mapping each pair through hexToAscii. Hex
 * output comes in two cases, lowercase from bytesToHex and uppercase from parseByte2HexStr. The
 * decoders differ on empty or bad input: some return null, some return an empty string or the
 * input, and one writes a zero byte and carries on.
 */
package com.aldara.hotel.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.clj.fastble.utils.HexUtil
import java.nio.charset.Charset
import java.util.Locale

object ByteTool {

    fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            // %02x on a Byte prints a negative value in its unsigned two-digit form, so byte -1
            // gives "ff" and 10 gives "0a".
            val hex = String.format("%02x", b)
            sb.append(hex)
        }
        return sb.toString()
    }

    fun strToGBK_Bytes(string: String): ByteArray? {
        // An empty string yields null rather than an empty array, and strToGbk_str relies on that
        // null to return "".
        return if (string == "") {
            null
        } else {
            // The charset is looked up by name on each call; ASCII characters stay one byte each
            // in GBK.
            val gbk = Charset.forName("GBK")
            string.toByteArray(gbk)
        }
    }

    fun strToGbk_str(string: String): String {
        // An empty input short-circuits to ""; otherwise the GBK bytes are written as lowercase
        // hex, so "A" gives "41".
        val bytes: ByteArray = strToGBK_Bytes(string) ?: return ""
        return bytesToHex(bytes)
    }


    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param hexString 16进制表示的字符串
     * @return byte[] 字节数组
     */
    fun hexStringToBytes(hexString: String?): ByteArray? {
        if (hexString == null || hexString == "") {
            return null
        }
        val hex = hexString.toUpperCase()
        // Integer division halves the length, so an odd trailing digit is dropped: "1a2" yields
        // one byte, built from '1' and 'A'.
        val len = hex.length / 2
        val d = ByteArray(len)
        val hexChars = hex.toCharArray()

        for (i in 0 until len) {
            val pos = i * 2
            // Infix calls bind left to right, so this is (high shl 4) or low, which puts the first
            // digit in the upper four bits.
            d[i] =
                (HexUtil.charToByte(hexChars[pos]).toInt() shl 4 or HexUtil.charToByte(hexChars[pos + 1]).toInt()).toByte()
        }
        return d
    }

    fun Bytes2Bimap(b: ByteArray): Bitmap? {
        // An empty array returns null without calling BitmapFactory, and decodeByteArray itself
        // returns null when the bytes are not a decodable image.
        if (b.isNotEmpty()) {
            return BitmapFactory.decodeByteArray(b, 0, b.size)
        }
        return null
    }

    fun hexStr2Str(hexStr: String): String {
        // Digits are found by their position in this uppercase table, so lowercase digits are not
        // found; integer division drops any odd last digit.
        val hexString = "0123456789ABCDEF"
        val bytes = ByteArray(hexStr.length / 2)
        var n: Int

        for (i in bytes.indices) {
            n = hexString.indexOf(hexStr[2 * i]) * 16
            n += hexString.indexOf(hexStr[2 * i + 1])
            // Masking with 255 keeps n within byte range; for "4142" the bytes are 0x41 and 0x42,
            // which decode as UTF-8 to "AB".
            bytes[i] = (n and 255).toByte()
        }
        return bytes.toString(Charsets.UTF_8)
    }

    /**
     * 16进制表示的字符串转换为ASCII字符串
     *
     * @param hexString 16进制表示的字符串
     * @return ASCII字符串
     */
    fun hexStringToAsciiString(hexString: String): String {

        // Each pair is upper-cased because hexToAscii matches only uppercase keys; a pair outside
        // 20 to 7E comes back as the text "00".
        val hexPairs = slice2Arr(hexString)
        val stringBuilder = StringBuilder()
        for (element in hexPairs) {
            stringBuilder.append(hexToAscii(element.uppercase(Locale.ROOT)))
        }
        return stringBuilder.toString()
    }

    /**
     * 截取字符串，每两位截取一次然后添加到list列表当中
     */
    fun slice2Arr(str: String): ArrayList<String> {
        val list = ArrayList<String>()
        var i = 0
        val len = str.length
        while (i < len) {
            // 每两位截取一次然后添加到list列表当中
            if (i % 2 == 0) {
                val s = str.substring(i, i + 2)
                list.add(s)
            }
            i++
        }
        return list
    }

    fun hexStringToString(s: String?): String? {
        var s = s
        if (s == null || s == "") {
            return null
        }
        // Spaces are removed first, so "41 42" is read as "4142".
        s = s.replace(" ", "")
        val baKeyword = ByteArray(s.length / 2)
        for (i in baKeyword.indices) {
            try {
                // A pair that fails to parse is caught and its byte stays 0, so the remaining
                // pairs are still converted.
                baKeyword[i] = (0xff and s.substring(i * 2, i * 2 + 2).toInt(16)).toByte()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            // On success s is replaced by the UTF-8 text; if decoding threw, the space-stripped
            // hex string would be returned instead.
            s = String(baKeyword, Charsets.UTF_8)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        return s
    }


    fun parseByte2HexStr(buf: ByteArray): String {
        val sb = StringBuffer()
        for (element in buf) {
            // Masking with 0xFF stops sign extension, since byte -1 would otherwise print as
            // "ffffffff"; a single digit is padded, so 10 gives "0A".
            var hex = Integer.toHexString(element.toInt() and 0xFF)
            if (hex.length == 1) {
                hex = "0$hex"
            }
            sb.append(hex.uppercase())
        }
        return sb.toString()
    }

    fun asciiToNative(asciicode: String): String {
        val asciiArr = asciicode.split("\\u").toTypedArray()
        var decoded = asciiArr[0]
        try {
            for (i in 1 until asciiArr.size) {
                // Only the first four characters of each piece are read as a hex UTF-16 unit, and
                // any rest is appended unchanged.
                decoded += asciiArr[i].substring(0, 4).toInt(16).toChar()
                if (asciiArr[i].length > 4) {
                    decoded += asciiArr[i].substring(4, asciiArr[i].length)
                }
            }
        } catch (e1: NumberFormatException) {
            // If any code is not valid hex, the whole original string is returned and all partial
            // output is discarded.
            return asciicode
        }
        return decoded
    }

    fun asciiToHexString(asciicode: String): ArrayList<String> {
        val hexCodes = ArrayList<String>()
        for (element in asciicode) {
            // Each character is mapped on its own; characters outside the range space to tilde
            // give "00".
            hexCodes.add(asciiToHex(element.toString()))
        }
        return hexCodes
    }

    fun asciiToHex(ascii: String): String {
        // Covers printable ASCII from space to tilde. The letters in the returned digits are not
        // all one case: j to o and z give lowercase, such as "6a", while the rest give uppercase.
        when (ascii) {
            " " -> return "20"
            "!" -> return "21"
            "\"" -> return "22"
            "#" -> return "23"
            "$" -> return "24"
            "%" -> return "25"
            "&" -> return "26"
            "'" -> return "27"
            "(" -> return "28"
            ")" -> return "29"
            "*" -> return "2A"
            "+" -> return "2B"
            "," -> return "2C"
            "-" -> return "2D"
            "." -> return "2E"
            "/" -> return "2F"
            "0" -> return "30"
            "1" -> return "31"
            "2" -> return "32"
            "3" -> return "33"
            "4" -> return "34"
            "5" -> return "35"
            "6" -> return "36"
            "7" -> return "37"
            "8" -> return "38"
            "9" -> return "39"
            ":" -> return "3A"
            ";" -> return "3B"
            "<" -> return "3C"
            "=" -> return "3D"
            ">" -> return "3E"
            "?" -> return "3F"
            "@" -> return "40"
            "A" -> return "41"
            "B" -> return "42"
            "C" -> return "43"
            "D" -> return "44"
            "E" -> return "45"
            "F" -> return "46"
            "G" -> return "47"
            "H" -> return "48"
            "I" -> return "49"
            "J" -> return "4A"
            "K" -> return "4B"
            "L" -> return "4C"
            "M" -> return "4D"
            "N" -> return "4E"
            "O" -> return "4F"
            "P" -> return "50"
            "Q" -> return "51"
            "R" -> return "52"
            "S" -> return "53"
            "T" -> return "54"
            "U" -> return "55"
            "V" -> return "56"
            "W" -> return "57"
            "X" -> return "58"
            "Y" -> return "59"
            "Z" -> return "5A"
            "[" -> return "5B"
            "\\" -> return "5C"
            "]" -> return "5D"
            "^" -> return "5E"
            "_" -> return "5F"
            "`" -> return "60"
            "a" -> return "61"
            "b" -> return "62"
            "c" -> return "63"
            "d" -> return "64"
            "e" -> return "65"
            "f" -> return "66"
            "g" -> return "67"
            "h" -> return "68"
            "i" -> return "69"
            "j" -> return "6a"
            "k" -> return "6b"
            "l" -> return "6c"
            "m" -> return "6d"
            "n" -> return "6e"
            "o" -> return "6f"
            "p" -> return "70"
            "q" -> return "71"
            "r" -> return "72"
            "s" -> return "73"
            "t" -> return "74"
            "u" -> return "75"
            "v" -> return "76"
            "w" -> return "77"
            "x" -> return "78"
            "y" -> return "79"
            "z" -> return "7a"
            "{" -> return "7B"
            "|" -> return "7C"
            "}" -> return "7D"
            "~" -> return "7E"
        }
        // Any other input, including an empty or multi-character string, falls through to "00".
        return "00"
    }

    fun hexToAscii(hex: String): String {
        // Keys are uppercase hex only, so "6a" does not match; hexStringToAsciiString upper-cases
        // pairs before calling.
        when (hex) {
            "20" -> return " "
            "21" -> return "!"
            "22" -> return "\""
            "23" -> return "#"
            "24" -> return "$"
            "25" -> return "%"
            "26" -> return "&"
            "27" -> return "'"
            "28" -> return "("
            "29" -> return ")"
            "2A" -> return "*"
            "2B" -> return "+"
            "2C" -> return ","
            "2D" -> return "-"
            "2E" -> return "."
            "2F" -> return "/"
            "30" -> return "0"
            "31" -> return "1"
            "32" -> return "2"
            "33" -> return "3"
            "34" -> return "4"
            "35" -> return "5"
            "36" -> return "6"
            "37" -> return "7"
            "38" -> return "8"
            "39" -> return "9"
            "3A" -> return ":"
            "3B" -> return ";"
            "3C" -> return "<"
            "3D" -> return "="
            "3E" -> return ">"
            "3F" -> return "?"
            "40" -> return "@"
            "41" -> return "A"
            "42" -> return "B"
            "43" -> return "C"
            "44" -> return "D"
            "45" -> return "E"
            "46" -> return "F"
            "47" -> return "G"
            "48" -> return "H"
            "49" -> return "I"
            "4A" -> return "J"
            "4B" -> return "K"
            "4C" -> return "L"
            "4D" -> return "M"
            "4E" -> return "N"
            "4F" -> return "O"
            "50" -> return "P"
            "51" -> return "Q"
            "52" -> return "R"
            "53" -> return "S"
            "54" -> return "T"
            "55" -> return "U"
            "56" -> return "V"
            "57" -> return "W"
            "58" -> return "X"
            "59" -> return "Y"
            "5A" -> return "Z"
            "5B" -> return "["
            "5C" -> return "\\"
            "5D" -> return "]"
            "5E" -> return "^"
            "5F" -> return "_"
            "60" -> return "`"
            "61" -> return "a"
            "62" -> return "b"
            "63" -> return "c"
            "64" -> return "d"
            "65" -> return "e"
            "66" -> return "f"
            "67" -> return "g"
            "68" -> return "h"
            "69" -> return "i"
            "6A" -> return "j"
            "6B" -> return "k"
            "6C" -> return "l"
            "6D" -> return "m"
            "6E" -> return "n"
            "6F" -> return "o"
            "70" -> return "p"
            "71" -> return "q"
            "72" -> return "r"
            "73" -> return "s"
            "74" -> return "t"
            "75" -> return "u"
            "76" -> return "v"
            "77" -> return "w"
            "78" -> return "x"
            "79" -> return "y"
            "7A" -> return "z"
            "7B" -> return "{"
            "7C" -> return "|"
            "7D" -> return "}"
            "7E" -> return "~"
        }
        // Unknown pairs return the two-character text "00", not a NUL character.
        return "00"
    }
}
