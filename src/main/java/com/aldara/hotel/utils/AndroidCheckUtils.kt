/*
 * Reports device facts: a heuristic emulator check based on Build fields, a rooted-device check,
 * and the default time zone's id, its raw offset and a local timestamp string. The root check
 * tries three tests in order and stops at the first positive one. It checks the build tags first,
 * then whether a Superuser APK file exists, and finally runs "which su" and reads its output.
 * executeCommand starts that process and collects its standard output as a list of lines.
 */
package com.aldara.hotel.utils

import android.os.Build

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone

/**
 *@description:检测是否模拟器,是否root设备
 **/
object AndroidCheckUtils {


    /**
     * 检测是否模拟器
     */
    val isEmulator: Boolean
        get() = if (Build.FINGERPRINT.startsWith("generic")) true else if (Build.FINGERPRINT.toLowerCase().contains("vbox")) true else if (Build.FINGERPRINT.toLowerCase().contains("test-keys")) true else if (Build.MODEL.contains("google_sdk")) true else if (Build.MODEL.contains("Emulator")) true else if (Build.MODEL.contains("Android SDK built for x86")) true else if (Build.MANUFACTURER.contains("Genymotion")) true else if (Build.BRAND.startsWith("generic")
            && Build.DEVICE.startsWith("generic")
        ) true else "google_sdk" == Build.PRODUCT


    //region root判断
    val isDeviceRooted: Boolean
        get() {
            // The checks run cheapest first. A single positive returns true, so spawning a process
            // only happens when both file-free checks fail.
            if (hasTestKeysTag()) {
                return true
            }
            if (hasSuperuserApk()) {
                return true
            }
            return if (hasSuBinary()) {
                true
            } else false
        }

    fun getTimeZone():String{
        val defaultTimeZone=TimeZone.getDefault()
        return defaultTimeZone.id
    }

    fun getTimeOffset():Int{
        val defaultTimeZone=TimeZone.getDefault()
        // rawOffset is in milliseconds and ignores daylight saving. For example, a zone at UTC+8
        // gives 28800000.
        return defaultTimeZone.rawOffset
    }

    fun getTimestap():String{
        val instance=Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so 8:05:03
        // prints as 8:5:3.
        val timeStr = "${instance.get(Calendar.YEAR)}/${instance.get(Calendar.MONTH)+1}/${instance.get(Calendar.DATE)} ${instance.get(Calendar.HOUR_OF_DAY)}:${instance.get(Calendar.MINUTE)}:${instance.get(Calendar.SECOND)}"
        return timeStr
    }

    private fun hasTestKeysTag(): Boolean {
        val buildTags = Build.TAGS
        // Build.TAGS can be null; a null value counts as not tagged.
        return buildTags != null && buildTags.contains("test-keys")
    }

    private fun hasSuperuserApk(): Boolean {
        try {
            // Only this one fixed path is checked. Any exception, such as denied access, is
            // treated as not found.
            val file = File("/system/app/Superuser.apk")
            if (file.exists()) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    private fun hasSuBinary(): Boolean {
        // A non-null result with at least one output line counts as rooted.
        return if (executeCommand(AndroidCheckUtils.SHELL_CMD.check_su_binary)?.isNotEmpty() == true) true else false
    }

    enum class SHELL_CMD(var command: Array<String>) {
        /**
         * which prints a path only when su is found on its search path, so empty output means no
         * su binary.
         */
        check_su_binary(arrayOf("/system/xbin/which", "su"))
    }

    private fun executeCommand(shellCmd: AndroidCheckUtils.SHELL_CMD): ArrayList<String>? {
        var line: String? = null
        var fullResponse: ArrayList<String> = ArrayList()
        var localProcess: Process? = null
        try {
            localProcess = Runtime.getRuntime().exec(shellCmd.command)
        } catch (e: Exception) {
            // A failed exec, such as a missing which binary, yields null, which hasSuBinary treats
            // as not rooted.
            return null
        }
        val out = localProcess!!.outputStream
        val `in` = localProcess!!.inputStream
        val out2 = OutputStreamWriter(out)
        val bufferedWriter = BufferedWriter(out2)
        val br = BufferedReader(InputStreamReader(`in`))
        try {
            // Reads standard output until end of stream, blocking until the process closes it. A
            // read error keeps the lines gathered so far.
            while (br.readLine().also({ line = it }) != null) {
                fullResponse.add(line as String)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // If the command ran but printed nothing, this is an empty list rather than null.
        return fullResponse
    }
}
