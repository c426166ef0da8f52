/*
 * Stores and reads user and app settings in a private SharedPreferences file named by sp_name, and
 * the vals and vars below serve as its keys. Writes go through apply, so they are queued and their
 * success is not reported. Logout goes through deleteSharePreferences. It first copies the mobile
 * number into a separate "save_mobile" file, which getSave reads back, and then erases the login
 * keys.
 */
package com.aldara.hotel.constants

import android.content.Context
import android.content.SharedPreferences
import com.aldara.hotel.MyApp
import com.aldara.hotel.utils.Util

object UserPreference {


    /**
     * These keys hold the login record, and deleteSharePreferences removes all of them.
     */
    val USERID = "userid"
    val PSWD = "pswd"
    val NICKNAME = "nickname"
    val REALNAME = "realname"
    val MOBILE = "mobile"
    val AVATAR = "avatar"
    val OPENID = "openid"
    val ISAUTH = "is_auth"
    val STATUS = "status"

    /**
     * Name of the preferences file. sharePreferences reads it on every access, so changing it
     * sends all later reads and writes to another file.
     */
    var sp_name = "surpriselock"
    var OPEN_ID = "open_id"
    var KEY = "server_key"
    var DES_KEY = "des_key"
    var LANGUAGE = "language"
    var LANGUAGEID = "language_id"
    var APP_OUT = "app_out"
    var MANAGEID = "manage_id"
    var VOICE = "voice"
    var PRI = "pri"
    var CASH = "cash"
    var MEMBER = "member"
    var FINGER = "finger"
    var WX = "wx"
    var PER = "per"
    var SAVE = "save"
    var SC = "sc"
    var LOC = "loac"
    var LOC3 = "loaccc"
    var LOC2 = "loacc"
    var CAMERA = "camera"
    var REGISTRATIONID = "registrationId"
    var BIND = "bind"
    var ASK = "ask"
    var VT = "vt"
    var AD = "ad"

    /**
     * Fetched again on each use from the application context; it throws if MyApp.appContext is
     * still null.
     */
    private val sharePreferences: SharedPreferences
        get() = MyApp.appContext!!.getSharedPreferences(sp_name, Context.MODE_PRIVATE)

    fun putInt(key: String, num: Int) {
        sharePreferences.edit().putInt(key, num).apply()
    }

    fun putBoolean(key: String, num: Boolean) {
        sharePreferences.edit().putBoolean(key, num).apply()
    }


    /**
     * 获取
     * @param key  键
     * *
     * @return 根据键获取值，没有时默认为 true
     */
    fun getBoolean(key: String): Boolean {
        // A missing key yields true, so a flag read here counts as on until it is explicitly
        // stored as false.
        return sharePreferences.getBoolean(key, true)
    }

    /**
     * 获取
     * @param key  键
     * *
     * @param defaultValue 没有获取的时候 默认给它的值
     * *
     * @return 根据键获取值
     */
    fun getInt(key: String, defaultValue: Int): Int {
        return sharePreferences.getInt(key, defaultValue)
    }


    fun putString(key: String, num: String?) {
        sharePreferences.edit().putString(key, num).apply()
    }


    fun getString(key: String, defaultValue: String): String? {
        return sharePreferences.getString(key, defaultValue)
    }

    fun getSave(defaultValue: String): String? {
        return MyApp.instance!!.getSharedPreferences("save_mobile", Context.MODE_PRIVATE).getString(MOBILE, defaultValue)
    }


    /**
     * 清除用户登录信息，手机号另存到 save_mobile
     */
    fun deleteSharePreferences() {
        val sharedPreferences = MyApp.instance!!.getSharedPreferences(sp_name, Context.MODE_PRIVATE)
        val sharedPreferences2 = MyApp.instance!!.getSharedPreferences("save_mobile", Context.MODE_PRIVATE)
        // Read before the removal below, because MOBILE is one of the keys it clears.
        var mobile = getString(MOBILE, "")
        if (!Util.isEmpty(mobile)) {
            // SharedPreferences.Editor applies clear before the puts of the same edit, so
            // save_mobile ends up holding only the number just put. An empty or missing number
            // leaves save_mobile untouched.
            sharedPreferences2.edit().putString(MOBILE, mobile).apply {
                clear()
                apply()
            }
        }
        // Removes exactly ten keys, and settings such as LANGUAGE, KEY or DES_KEY stay.
        sharedPreferences.edit()
            .remove(USERID)
            .remove(REALNAME)
            .remove(NICKNAME)
            .remove(MOBILE)
            .remove(OPENID)
            .remove(ISAUTH)
            .remove(STATUS)
            .remove(AVATAR)
            .remove(PSWD)
            .remove(OPEN_ID)
            .apply()
    }
}
