/*
 * Renders text as a QR bitmap in memory; nothing is saved to storage.
 */
package com.aldara.hotel.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

class QRcode {

    /** The QR code of the content as a black-on-white bitmap, null when it can't be encoded. */
    fun qrcode(content: String): Bitmap? {
        return try {
            // The writer scales the modules up to fill the requested 400 by 400, with a 1-module
            // quiet zone, so the matrix normally comes back 400 pixels each way.
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400, mapOf(EncodeHintType.MARGIN to 1))
            // Pixels run row by row, as createBitmap expects: with width 400, index 401 is column
            // 1 of row 1.
            val pixels = IntArray(matrix.width * matrix.height) {
                if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
            }
            Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            null
        }
    }
}
