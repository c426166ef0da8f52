/*
 * Both methods end in crypt, which uses ECB with NoPadding, so data must be a whole number of
 * 8-byte blocks or doFinal throws.
 */
package com.aldara.hotel.utils

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Block ciphers on raw bytes for the CPU-card external authentication: the card's 8-byte
 * challenge, encrypted with the card's key, as hex.
 */
object DesUtils {

    /** Single DES, 8-byte key. */
    fun encrypt(data: ByteArray?, key: ByteArray?): String = crypt("DES", data!!, key!!)

    /** Triple DES, 16-byte key (K1 K2 K1). */
    fun encrypt32(data: ByteArray?, key: ByteArray?): String = crypt("DESede", data!!, key!! + key.copyOf(8))

    private fun crypt(algorithm: String, data: ByteArray, key: ByteArray): String {
        // For encrypt32, a 16-byte key K1K2 becomes the 24-byte K1K2K1 that DESede takes. One
        // 8-byte challenge then yields 8 bytes, which is 16 hex digits.
        val cipher = Cipher.getInstance("$algorithm/ECB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, algorithm))
        return ByteTool.bytesToHex(cipher.doFinal(data))
    }
}
