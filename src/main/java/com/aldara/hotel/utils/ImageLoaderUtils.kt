/*
 * Turns a picked image's uri into a path that plain file APIs can open.
 */
package com.aldara.hotel.utils

import android.content.Context
import android.net.Uri
import java.io.File

object ImageLoaderUtils {

    /**
     * A readable file path for a picked image: the path of a file uri, or a copy of a content
     * uri's data in the cache folder.
     */
    fun getImageAbsolutePath(context: Context, uri: Uri): String? {
        // A uri with no scheme is treated as a bare file path.
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val file = File(context.cacheDir, "picked_" + (uri.lastPathSegment ?: "image").substringAfterLast('/'))
        input.use { i -> file.outputStream().use { i.copyTo(it) } }
        return file.absolutePath
    }
}
