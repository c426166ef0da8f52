/*
 * Encrypts text with DES/CBC/PKCS5Padding into the string ByteTool.bytesToHex gives, and decrypts
 * raw cipher bytes with the same key handling and the fixed IVPrams IV. Because decode takes
 * bytes, callers must convert encoded text back first. Every failure is rethrown wrapped in an
 * Exception.
 */
package com.aldara.hotel.utils

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

object DesCbcUtil {
    /**
     * des加密，支持长度不为8的倍数,key大于8位自动截取8位
     * @param key 密钥
     * @param data 原文
     * @return 密文
     */
    @Throws(Exception::class)
    fun encode(key: String, data: String): String {
        return encode(key, data.toByteArray())
    }

    /**
     * des加密，支持长度不为8的倍数
     * @param key 密钥
     * @param data 原文
     * @return 密文
     */
    @Throws(Exception::class)
    private fun encode(key: String, data: ByteArray): String {
        return try {
            // DESKeySpec uses only the first eight key bytes and throws if there are fewer than
            // eight.
            val dks = DESKeySpec(key.toByteArray())
            val keyFactory = SecretKeyFactory.getInstance("DES")
            val secretKey: SecretKey = keyFactory.generateSecret(dks)
            val cipher =
                Cipher.getInstance("DES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(IVPrams.toByteArray()))
            val cipherData = cipher.doFinal(data)
            ByteTool.bytesToHex(cipherData)
        } catch (e: Exception) {
            throw Exception(e)
        }
    }

    /**
     * des解密，结果截取至最后一个"}"以去除补位
     * @param key 密钥
     * @param data 密文
     * @return 原文
     */
    @Throws(Exception::class)
    fun decode(key: String, data: ByteArray?): String {
        return try {
            val dks = DESKeySpec(key.toByteArray())
            val keyFactory = SecretKeyFactory.getInstance("DES")
            val secretKey: SecretKey = keyFactory.generateSecret(dks)
            val cipher =
                Cipher.getInstance("DES/CBC/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(IVPrams.toByteArray()))
            val cipherData = cipher.doFinal(data)
            val res = String(cipherData)
            // NoPadding leaves the PKCS5 padding bytes in place, so the text is cut after its last
            // "}"; with no "}", lastIndexOf gives -1 and the result is empty.
            res.substring(0, res.lastIndexOf("}") + 1)
        } catch (e: Exception) {
            throw Exception(e)
        }
    }

    const val IVPrams = "Mv\$Lock&"
}
