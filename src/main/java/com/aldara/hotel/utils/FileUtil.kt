/*
 * Writes a bitmap to app-specific external cache storage, from which the caller can share the
 * returned file.
 */
package com.aldara.hotel.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object FileUtil {

    /** Saves the bitmap as externalCacheDir/images/fileName (PNG) and returns the file. */
    fun saveBitmap(fileName: String, bitmap: Bitmap, context: Context): File {
        val dir = File(context.externalCacheDir, "images")
        // mkdirs leaves an existing folder as it is, so repeated saves reuse it. FileOutputStream
        // truncates, so a file with the same name is overwritten.
        dir.mkdirs()
        val file = File(dir, fileName)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
