/*
 * Requires MyApp.instance to be set, or the !! throws; writeText writes UTF-8 by default.
 */
package com.aldara.hotel.utils

import com.aldara.hotel.MyApp
import java.io.File

object FileUtils {

    /** Writes the text to fileName in the app's cache folder, replacing what was there. */
    fun writeTxtToFile(content: String, fileName: String) {
        File(MyApp.instance!!.cacheDir, fileName).writeText(content)
    }
}
