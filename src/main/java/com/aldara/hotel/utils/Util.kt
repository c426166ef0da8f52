/*
 * Collects helpers used across the app: regex checks on strings, date and countdown formatting,
 * Glide image loading, circular bitmap cropping, MD5 and hex encoding, device queries, and
 * DateTimePicker dialogs. The only shared state is year, month, day and week, filled once when
 * Util is first touched. The picker methods read year, month and day to bound their date ranges,
 * and getWeeksBeginToday takes week as its usual input. getFormatDate, String2Integer and
 * Integer2String share one flag table, 0 to 9 with a fallback pattern for any other value, so
 * seconds and text convert with matching patterns. Picker results reach callers through the given
 * TextView and, in the listener variants, as seconds parsed by String2Integer with flag 8.
 */
package com.aldara.hotel.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView

import cn.qqtheme.framework.picker.DateTimePicker

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.utils.ScreenUtils

/**
 * Kotlin object, so every member is reached as Util.x and the init block runs once per process, on
 * first access.
 */
object Util {
    val TAG = "Util"
    /**
     * year, month, day and week are written only by init, so they keep the date of first access
     * even if the app runs past midnight; month holds 1 to 12.
     */
    var year: Int = 0
    var month: Int = 0
    /**
     * Starts as "" before init assigns it; every Calendar.DAY_OF_WEEK value is covered below, so
     * after init week is always one of the seven labels.
     */
    var week: String
    var day: Int = 0

    /**
     * One Calendar snapshot feeds all four fields, so year, month, day and week describe the same
     * instant.
     */
    init {
        week = ""
        val now = Calendar.getInstance()
        year = now.get(Calendar.YEAR)//获取年
        month = now.get(Calendar.MONTH) + 1// 获取月，月份从0开始，所以需要加1
        day = now.get(Calendar.DATE)// 获取日
        when (now.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> week = "周日"
            Calendar.MONDAY -> week = "周一"
            Calendar.TUESDAY -> week = "周二"
            Calendar.WEDNESDAY -> week = "周三"
            Calendar.THURSDAY -> week = "周四"
            Calendar.FRIDAY -> week = "周五"
            Calendar.SATURDAY -> week = "周六"
        }
    }

    /**
     * 命名校验：只允许字母、数字和汉字
     */
    fun checkAccountMark(account: String): Boolean {
        return Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$").matcher(account).matches()
    }

    /**
     * Rotates the seven labels so the list begins at nowWeek, for example "周三" gives 周三 through
     * 周二. nowWeek must be exactly one of the labels init writes to week.
     */
    fun getWeeksBeginToday(nowWeek: String): Array<String> {
        var weekList: Array<String>? = null
        when (nowWeek) {
            "周日" -> weekList = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
            "周一" -> weekList = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
            "周二" -> weekList = arrayOf("周二", "周三", "周四", "周五", "周六", "周日", "周一")
            "周三" -> weekList = arrayOf("周三", "周四", "周五", "周六", "周日", "周一", "周二")
            "周四" -> weekList = arrayOf("周四", "周五", "周六", "周日", "周一", "周二", "周三")
            "周五" -> weekList = arrayOf("周五", "周六", "周日", "周一", "周二", "周三", "周四")
            "周五" -> weekList = arrayOf("周五", "周六", "周日", "周一", "周二", "周三", "周四")
            "周六" -> weekList = arrayOf("周六", "周日", "周一", "周二", "周三", "周四", "周五")
        }
        // Any other string leaves weekList null, and the !! then throws NullPointerException.
        return weekList!!
    }

    /**
     * A new SimpleDateFormat is built per call with the default locale and time zone; a malformed
     * pattern throws IllegalArgumentException.
     */
    fun baseFormatDateTime(date: Date, format: String): String {
        //获取日期时间的格式化对象
        val sdf = SimpleDateFormat(format)
        //将日期时间格式化
        return sdf.format(date)
    }

    /**
     * Units are milliseconds, so ONE_MINUTE is 60000 and ONE_HOUR is 3600000; reckonByTime and
     * getDatePoor divide by these.
     */
    val ONE_SECOND = 1000L

    val ONE_MINUTE = 60 * ONE_SECOND

    val ONE_HOUR = 60 * ONE_MINUTE

    /** 正则：纯数字  */
    val DIGIT_REGEX = "[0-9]+"

    /** 正则：包含数字  */
    val CONTAIN_DIGIT_REGEX = ".*[0-9].*"

    /** 正则：纯字母  */
    val LETTER_REGEX = "[a-zA-Z]+"

    /** 正则：包含字母  */
    val CONTAIN_LETTER_REGEX = ".*[a-zA-z].*"

    /** 正则：汉字  */
    val CHINESE_REGEX = "[\u4E00-\u9FA5]"

    /** 字母与数字组成的字符串  */
    val LETTER_DIGIT_REGEX = "^[a-z0-9A-Z]+$"

    /** 纯ASCII码组成的字符串  */
    val PURE_ASCII = "^[ -~]+$"

    /**
     * Used by isOnlyHex; no 0x prefix or sign is allowed, so "1F" passes and "0x1F" fails.
     */
    val HEX_STRING = "[0-9a-fA-F]+"

    /**
     * 判断字符串是否是只包含字母字符和ASCII码
     * 如hjm2012b，hjmiya!返回true，hjm哈哈返回false
     *
     * @param p
     * @return
     */
    fun isOnlyLetterNum(p: String): Boolean {
        // Empty input returns false before matching; PURE_ASCII accepts every printable ASCII
        // character from space to tilde, so punctuation and spaces pass as well, as in "hjmiya!".
        if (Util.isEmpty(p)) {
            return false
        } else
            return Pattern.compile(PURE_ASCII).matcher(p).matches()
    }


    /**
     * 判断字符串是否是只包含数字
     *
     * @param p
     * @return
     */
    fun isOnNum(p: String): Boolean {
        // ASCII digits only: "-1" and "1.5" fail, while leading zeros such as "007" pass. The
        // pattern is compiled again on every call.
        if (Util.isEmpty(p)) {
            return false
        }
        val pattern = Pattern.compile(DIGIT_REGEX)
        val m = pattern.matcher(p)
        return m.matches()
    }

    /**
     * 判断字符串是否是只包含16进制数字
     *
     * @param p
     * @return
     */
    fun isOnlyHex(p: String): Boolean {
        if (Util.isEmpty(p)) {
            return false
        }
        val pattern = Pattern.compile(HEX_STRING)
        val m = pattern.matcher(p)
        return m.matches()
    }

    /**
     * 当前服务是否在运行中
     * @param context
     * @param serviceName 包名 + Service的类名
     * @return
     */
    fun isServiceWorked(context: Context, serviceName: String): Boolean {
        // Scans the running-service list and compares each entry's class name by exact string
        // equality, so serviceName must be the fully qualified class name; the loop stops at the
        // first match.
        val myManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningService = myManager.getRunningServices(Integer.MAX_VALUE)
        var flag = false
        for (i in runningService.indices) {
            if (runningService.get(i).service.className == serviceName) {
                flag = true
                break
            }
        }
        return flag
    }

    /**
     * 倒计时时间转换
     *
     * @param time 毫秒
     * @return 时:分:秒
     */
    fun reckonByTime(time: Int): String {
        // Negative input is clamped to 0, which prints "00:00". Leftover milliseconds below one
        // second are dropped.
        val millis = if (time < 0) 0L else time.toLong()

        // Example: 3725000 ms gives h = 1, then m = (3725000 - 3600000) / 60000 = 2, then s = 5000
        // / 1000 = 5.
        val h = millis / ONE_HOUR
        val m = (millis - h * ONE_HOUR) / ONE_MINUTE
        val s = (millis - h * ONE_HOUR - m * ONE_MINUTE) / ONE_SECOND

        // With no whole hour only minutes and seconds print, so 125000 ms gives "02:05"; otherwise
        // the example above prints "01:02:05". A field below 10 gets the Int 0 appended before it,
        // and hours of 100 or more print in full, as in "100:00:00".
        val builder = if (h < 1)
            StringBuilder().append(if (m > 9) "" else 0).append(m).append(':').append(if (s > 9) "" else 0).append(s)
        else
            StringBuilder().append(if (h > 9) "" else 0).append(h).append(':').append(if (m > 9) "" else 0).append(m).append(':').append(if (s > 9) "" else 0).append(s)
        return builder.toString()
    }


    /**
     * 秒数转日期时间字符串 yyyy-MM-dd HH:mm:ss
     *
     * @param seconds
     * @return
     */
    fun getDateToString(seconds: String): String {
        // seconds holds seconds as decimal text, and appending "000" turns it into milliseconds:
        // "1500" becomes 1500000. Text that is not a whole number throws NumberFormatException.
        val date = Date(java.lang.Long.valueOf((seconds + "000")!!)!!)
        //秒数后补三个0转为毫秒
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Formats in the device's default time zone, so the same seconds can print different wall
        // times on differently configured devices.
        return sdf.format(date)
    }

    /**
     * 格式化秒到分钟
     * @param seconds
     * @return
     */
    fun formatSeconds(seconds: Int): String {
        // Rounds up to whole minutes with a floor of one: any count up to 60, including 0 or a
        // negative number, gives "1'"; 61 gives "2'"; 120 gives "2'" because the remainder is 0;
        // 121 gives "3'".
        var minuteStr = "1'"
        if (seconds > 60) {
            if (seconds % 60 > 0) {
                minuteStr = (seconds / 60 + 1).toString() + "'"
            } else {
                minuteStr = (seconds / 60).toString() + "'"
            }
        }
        return minuteStr
    }

    /**
     * 判断字符串是否为空
     *
     * @param s
     * @return
     */
    fun isEmpty(s: String?): Boolean {
        // Only null and the zero-length string count as empty; whitespace such as " " is not.
        // isOnlyLetterNum, isOnNum, isOnlyHex and the url image loaders call this first.
        if (s == null || "" == s) {
            return true
        }
        return false
    }

    /** 判断文件是否为视频 */
    fun isVideo(path: String): Boolean {
        // A plain, case-sensitive substring test: "clip.MP4" returns false, while any path
        // containing "mov" anywhere, even in a folder name, returns true. The loop breaks at the
        // first hit.
        var flag = false
        val videoFormat = arrayOf("avi", "mov", "mp4", "m4v", "mkv", "rmvb", "3gp")
        for (format in videoFormat) {
            if (path.contains(format)) {
                flag = true
                break
            } else {
                flag = false
            }
        }
        return flag
    }


    fun dp2Px(context: Context, dp: Float): Int {
        // density is the display scale factor; adding 0.5 before toInt rounds to nearest for
        // positive input, so 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        val scale = context.getResources().getDisplayMetrics().density
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * 判断网络是否可用
     * @param ctx
     * @return
     */
    fun isNetworkOpen(ctx: Context): Boolean {
        var available = false
        // Returns false when there is no active network, otherwise the isAvailable flag of the
        // active one; it does not check that the internet can actually be reached.
        val conn = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (conn != null) {
            val network = conn.activeNetworkInfo
            if (network == null) {
                return false
            } else if (network.isAvailable) {
                available = true
            }
        }
        return available
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    fun getScreenWidth(context: Context): Int {
        // Pixels, as the DisplayMetrics of this context's resources report them; getScreenHeight
        // below reads heightPixels the same way.
        return context.getResources().getDisplayMetrics().widthPixels
    }

    // 获取屏幕高度
    fun getScreenHeight(context: Context): Int {
        return context.getResources().getDisplayMetrics().heightPixels
    }

    /* 加载图片 */
    fun loadServiceImg(v: ImageView, url: String, defaultID: Int) {
        // An empty url returns at once, so the view keeps what it already shows and no placeholder
        // is set. Otherwise Glide shows defaultID while loading and caches both source and
        // transformed images (DiskCacheStrategy.ALL); any exception thrown while building the
        // request is only logged.
        if (isEmpty(url)) {
            return
        }
        try {
            val options = RequestOptions().placeholder(defaultID).diskCacheStrategy(DiskCacheStrategy.ALL)
            options.placeholder(defaultID)
            Glide.with(v.context).load(url).apply(options).into(v)
        } catch (e: Exception) {
            LogUtil.i("aa", e.toString())
        }
    }

    /* 加载圆形图片 */
    fun loadServiceRoundImg(v: ImageView, url: String, defaultID: Int) {
        if (isEmpty(url)) {
            return
        }
        try {
            val options = RequestOptions().placeholder(defaultID).diskCacheStrategy(DiskCacheStrategy.ALL)
            options.placeholder(defaultID)
            // CircleCrop crops the loaded image to a circle; the other steps match loadServiceImg.
            options.transform(CircleCrop())
            Glide.with(v.context).load(url).apply(options).into(v)
        } catch (e: Exception) {
            LogUtil.i("aa", e.toString())
        }
    }

    /* 加载圆角图片 */
    fun loadServiceRectangleImg(v: ImageView, url: String, defaultID: Int) {
        if (isEmpty(url)) {
            return
        }
        try {
            val options = RequestOptions().placeholder(defaultID).diskCacheStrategy(DiskCacheStrategy.ALL)
            options.placeholder(defaultID)
            // RoundedCorners takes its radius in pixels, so the 6 is not scaled by screen density.
            options.transform(RoundedCorners(6))
            Glide.with(v.context).load(url).apply(options).into(v)
        } catch (e: Exception) {
            LogUtil.i("aa", e.toString())
        }
    }

    /* 加载图片 */
    fun loadLocalImgOrVideo(v: ImageView, file: File?, defaultID: Int) {
        // Unlike the url loaders there is no empty check and no try block; the File goes straight
        // to Glide, which can also show a frame of a local video file.
        val options = RequestOptions().placeholder(defaultID).diskCacheStrategy(DiskCacheStrategy.ALL)
        options.placeholder(defaultID)
        Glide.with(v.context).load(file).apply(options).into(v)
    }

    /* 加载圆形图片 */
    fun loadLocalRoundImg(v: ImageView, path: String, defaultID: Int) {
        val options = RequestOptions().placeholder(defaultID).diskCacheStrategy(DiskCacheStrategy.ALL)
        options.placeholder(defaultID)
        options.transform(CircleCrop())
        // path is wrapped in File, so it must be a local filesystem path, not a url.
        Glide.with(v.context).load(File(path)).apply(options).into(v)
    }

    fun getFormatDate(lngDate: Long, iFlag: Int): String {
        // Delegates to the Date overload; lngDate is milliseconds since the epoch, not seconds as
        // in Integer2String.
        return getFormatDate(Date(lngDate), iFlag)
    }


    /**
     * 获得圆形图片的方法
     *
     * @param bitmap
     * @return
     */
    fun toRoundBitmap(bitmap: Bitmap): Bitmap {
        // Crops a square from the bitmap and masks it to a circle. For a 300x200 input the else
        // branch runs: roundPx = 100 and clip = 50, so src spans x 50..250 and y 0..200 and the
        // output is 200x200. For a 200x300 input the first branch keeps the top 200x200 square,
        // not the vertical center.
        var width = bitmap.width
        var height = bitmap.height
        var roundPx: Float
        var left: Float
        var top: Float
        val right: Float
        val bottom: Float
        val dst_left: Float
        val dst_top: Float
        val dst_right: Float
        val dst_bottom: Float
        if (width <= height) {
            roundPx = width / 2f
            top = 0f
            bottom = width.toFloat()
            left = 0f
            right = width.toFloat()
            height = width
            dst_left = 0f
            dst_top = 0f
            dst_right = width.toFloat()
            dst_bottom = width.toFloat()
        } else {
            roundPx = height / 2f

            val clip = (width - height).toFloat() / 2.toFloat()
            left = clip
            right = width - clip
            top = 0f
            bottom = height.toFloat()
            width = height

            dst_left = 0f
            dst_top = 0f
            dst_right = height.toFloat()
            dst_bottom = height.toFloat()
        }

        // ARGB_8888 has an alpha channel, so pixels outside the circle stay transparent.
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val src = Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        val dst = Rect(dst_left.toInt(), dst_top.toInt(), dst_right.toInt(), dst_bottom.toInt())
        val rectF = RectF(dst)

        paint.setAntiAlias(true)// 设置画笔无锯齿

        canvas.drawARGB(0, 0, 0, 0) // 填充整个Canvas

        paint.setColor(0xff424242.toInt())

        // The circle is drawn first as the destination. SRC_IN then keeps source pixels only where
        // the destination is opaque, so only the paint's full alpha matters, not its color.
        canvas.drawCircle(roundPx, roundPx, roundPx, paint)

        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))// 设置相交模式

        canvas.drawBitmap(bitmap, src, dst, paint)// 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle

        return output
    }

    /**
     * Flags 0 to 9 pick a pattern, and every other value, negatives included, falls through to
     * "yyyy-MM HH:mm". A new SimpleDateFormat is built per call with the default locale and time
     * zone.
     */
    fun getFormatDate(date: Date, iFlag: Int): String {
        val sdf = when (iFlag) {
            0// yyyymmddHHmmss
            -> SimpleDateFormat("yyyyMMddHHmmss")
            1//yyyy-mm-dd hh:mm:ss
            -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            2// yyyymmdd
            -> SimpleDateFormat("yyyyMMdd")
            3//yyyy-mm-dd
            -> SimpleDateFormat("yyyy-MM-dd")
            4//yyyy-mm
            -> SimpleDateFormat("yyyy-MM")
            5//yyyy-mm hh
            -> SimpleDateFormat("yyyy-MM HH")
            6//yyyy-mm-dd hh:mm
            -> SimpleDateFormat("yyyy-MM-dd HH:mm")
            7//hh:mm
            -> SimpleDateFormat("HH:mm")
            8//yyyy/mm/dd hh:mm:ss
            -> SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            9//yyyy/mm/dd hh:mm
            -> SimpleDateFormat("yyyy/MM/dd HH:mm")
            else//yyyy-mm hh:mm
            -> SimpleDateFormat("yyyy-MM HH:mm")
        }
        return sdf.format(date)
    }

    /* @param
     * @return int 秒级时间戳
     * */
    fun String2Integer(str: String, iFlag: Int): Int {

        // Uses the same pattern table as getFormatDate, so a flag parses what that method prints.
        // "0" and the empty string return 0 before any parsing; text that does not fit the pattern
        // throws ParseException to the caller. Otherwise getTime in milliseconds is divided by
        // 1000, which truncates to whole seconds, then narrowed to Int. Parsing is lenient by
        // default, so the single-digit fields the pickers may produce still parse with flag 8.
        val sdf = when (iFlag) {
            0//yyyymmddHHmmss
            -> SimpleDateFormat("yyyyMMddHHmmss")
            1//yyyy-mm-dd hh:mm:ss
            -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            2//yyyymmdd
            -> SimpleDateFormat("yyyyMMdd")
            3//yyyy-mm-dd
            -> SimpleDateFormat("yyyy-MM-dd")
            4//yyyy-mm
            -> SimpleDateFormat("yyyy-MM")
            5//yyyy-mm hh
            -> SimpleDateFormat("yyyy-MM HH")
            6//yyyy-mm-dd hh:mm
            -> SimpleDateFormat("yyyy-MM-dd HH:mm")
            7//hh:mm
            -> SimpleDateFormat("HH:mm")
            8//yyyy/MM/dd hh:mm:ss
            -> SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            9//yyyy/MM/dd hh:mm
            -> SimpleDateFormat("yyyy/MM/dd HH:mm")
            else//yyyy-mm hh:mm
            -> SimpleDateFormat("yyyy-MM HH:mm")
        }

        /*解析日期字符串，得到Date对象*/
        if (str == "0" || str.isNullOrEmpty()) {
            return 0
        } else
            return (sdf.parse(str).time / 1000).toInt()
    }


    /* @param i 秒级时间戳
     * @return 按格式输出的日期字符串
     * */
    @SuppressLint("SimpleDateFormat")
    fun Integer2String(i: Int, iFlag: Int): String {
        val sdf = when (iFlag) {
            0//yyyymmddHHmmss
            -> SimpleDateFormat("yyyyMMddHHmmss")
            1//yyyy-mm-dd hh:mm:ss
            -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            2//yyyymmdd
            -> SimpleDateFormat("yyyyMMdd")
            3//yyyy-mm-dd
            -> SimpleDateFormat("yyyy-MM-dd")
            4//yyyy-mm
            -> SimpleDateFormat("yyyy-MM")
            5//yyyy-mm hh
            -> SimpleDateFormat("yyyy-MM HH")
            6//yyyy-mm-dd hh:mm
            -> SimpleDateFormat("yyyy-MM-dd HH:mm")
            7//hh:mm
            -> SimpleDateFormat("HH:mm")
            8//yyyy/MM/dd hh:mm:ss
            -> SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            9//yyyy/MM/dd hh:mm
            -> SimpleDateFormat("yyyy/MM/dd HH:mm")
            else//yyyy-mm hh:mm
            -> SimpleDateFormat("yyyy-MM HH:mm")
        }

        // Seconds become milliseconds by appending "000" to the decimal text, so 1500 becomes
        // "1500000"; a negative i also works, because "-5" becomes "-5000".
        return sdf.format(Date((i.toString() + "000").toLong()))
    }


    /**
     * 动态获取软件盘高度
     *
     * @return
     */
    fun getSoftInputHeight(mContext: Activity): Int {
        // rect receives the visible window frame. With the keyboard open its bottom sits above the
        // keyboard, so the root view height minus rect.bottom gives the keyboard height.
        val rect = Rect()
        // 获取Activity的可见区域
        mContext.window.decorView.getWindowVisibleDisplayFrame(rect)
        // 获取主屏幕的高度
        val screenHeight = mContext.window.decorView.rootView.height
        // 获取键盘高度
        var softInputHeight = screenHeight - rect.bottom
        if (Build.VERSION.SDK_INT >= 20) {
            // When SDK Level >= 20 (Android L), the softInputHeight will contain the height of softButtonsBar (if has)
            softInputHeight -= getNavigationBarHeight(mContext)
        }
        LogUtil.d(TAG, "getSoftInputHeight:$softInputHeight")
        return softInputHeight
    }

    /**
     * Looks up the platform dimen by name; if it is absent, getIdentifier returns 0 and
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    private fun getNavigationBarHeight(mContext: Activity): Int {
        val resources = mContext.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    /**
     * 计算时间差（小时）
     * @param time
     * @return
     * */
    fun timeDifference(time: String): Int {
        // If time does not parse, parsedMillis stays 0 and the result counts hours since the epoch.
        // The hour count truncates toward zero: 90 minutes ago gives 1, and a time in the future
        // gives zero or a negative number.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date: Date
        var parsedMillis = 0L
        try {
            date = sdf.parse(time)
            parsedMillis = date.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val now = Date(System.currentTimeMillis())
        val difference = now.time - parsedMillis
        // Integer division through seconds, minutes and hours, so 7200000 ms gives 2.
        val Hour = (difference / 1000 / 60 / 60).toInt()
        return Hour
    }

    /*
    * 选择日期和时间
    * @param String nowDay 当前时间
    * @return String changeTime 选择时间
    * */
    fun onHourMimuteTimePicker(activity: Activity, tvView: TextView, nowDay: String): String {
        LogUtil.e("api", "now === $nowDay")
        // nowDay must look like "yyyy/M/d H:m" with a space before the time and "/" and ":" as
        // separators; a missing part throws IndexOutOfBoundsException, non-digits throw
        // NumberFormatException, and any seconds field is ignored.
        val date = nowDay.split(" ", ignoreCase = false, limit = 0)[0]
        val time = nowDay.split(" ", ignoreCase = false, limit = 0)[1]
        val nowYear = date.split("/").toTypedArray()[0].toInt()
        val nowMonth = date.split("/").toTypedArray()[1].toInt()
        // From here on nowDay is the day-of-month Int, shadowing the parameter.
        val nowDay = date.split("/").toTypedArray()[2].toInt()
        val hour = time.split(":").toTypedArray()[0].toInt()
        val minute = time.split(":").toTypedArray()[1].toInt()
        // Rescales the activity's display density to a design size of 411, with width as the base,
        // before the dialog is built, so the picker lays out against that base.
        AutoSize.autoConvertDensity(activity, 411f, true)
        var changeTime = ""

        val picker = DateTimePicker(activity, 3)
        picker.setCanceledOnTouchOutside(true)
        picker.setUseWeight(true)
        picker.setTopPadding(10)
        picker.setLabel("年", "月", "日", "时", "分")
        // Dates run from January 1 five years before Util.year up to Util.month and Util.day a
        // hundred years after; these bounds come from the date captured when Util was first
        // touched.
        picker.setDateRangeStart(Util.year - 5, 1, 1)
        picker.setDateRangeEnd(Util.year + 100, Util.month, Util.day)
        picker.setTimeRangeStart(0, 0)
        picker.setTimeRangeEnd(23, 59)
        // The first selection comes from nowDay, not from Util's date.
        picker.setSelectedItem(nowYear, nowMonth, nowDay, hour, minute)
        picker.setResetWhileWheel(false)
        picker.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener {
            override fun onDateTimePicked(year: String, month: String, day: String, hour: String, minute: String) {
                // Joins the picked fields as year/month/day hour:minute:00, a layout this method
                // accepts back as nowDay, so tvView's text can be fed in again.
                changeTime = year + "/" + month + "/" + day + " " + hour + ":" + minute + ":00"
                tvView.text = changeTime
            }
        })
        // Stretches the dialog window to the full screen width in pixels before it is shown.
        val lp = picker.window.attributes
        lp.width = ScreenUtils.getScreenSize(activity)[0]
        picker.window.attributes = lp
        picker.show()

        // changeTime is assigned only inside the pick callback, so the value returned is whatever
        // it holds when this line runs; the picked text reaches callers through tvView.
        return changeTime
    }

    /*
    * 选择日期和小时（分钟固定为0）
    * @param String nowDay 当前时间
    * @return String changeTime 选择时间
    * */
    fun onHourMimuteTimePickerAndSubMinute(activity: Activity, tvView: TextView, nowDay: String): String {
        LogUtil.e("api", "now === $nowDay")
        // Same flow as onHourMimuteTimePicker, but nowDay's date uses "-" separators, the minute
        // is pinned (the range ends at 23:00 and the selected minute is 0), and the result always
        // ends in ":00:00".
        val date = nowDay.split(" ", ignoreCase = false, limit = 0)[0]
        val time = nowDay.split(" ", ignoreCase = false, limit = 0)[1]
        val nowYear = date.split("-").toTypedArray()[0].toInt()
        val nowMonth = date.split("-").toTypedArray()[1].toInt()
        val nowDay = date.split("-").toTypedArray()[2].toInt()
        val hour = time.split(":").toTypedArray()[0].toInt()
        val minute = time.split(":").toTypedArray()[1].toInt()
        AutoSize.autoConvertDensity(activity, 411f, true)
        var changeTime = ""

        val picker = DateTimePicker(activity, 3)
        picker.setCanceledOnTouchOutside(true)
        picker.setUseWeight(true)
        picker.setTopPadding(10)
        picker.setLabel("年", "月", "日", "时", "分")
        picker.setDateRangeStart(Util.year - 5, 1, 1)
        picker.setDateRangeEnd(Util.year + 100, Util.month, Util.day)
        picker.setTimeRangeStart(0, 0)
        picker.setTimeRangeEnd(23, 0)
        picker.setSelectedItem(nowYear, nowMonth, nowDay, hour, 0)
        picker.setResetWhileWheel(false)
        picker.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener {
            override fun onDateTimePicked(year: String, month: String, day: String, hour: String, minute: String) {
                changeTime = year + "-" + month + "-" + day + " " + hour + ":00:00"
                tvView.text = changeTime
            }
        })
        val lp = picker.window.attributes
        lp.width = ScreenUtils.getScreenSize(activity)[0]
        picker.window.attributes = lp
        picker.show()

        return changeTime
    }

    /*
    * 选择时间(没有分钟)
    * @param String nowDay 当前时间
    * @return String changeTime 选择时间
    * */
    fun onHourTimePicker(activity: Activity, tvView: TextView, nowDay: String): String {
        // Accepts "-" or "/" as the date separator; date keeps the choice, and the callback uses
        // it to pick the output layout.
        val date = nowDay.split(" ", ignoreCase = false, limit = 0)[0]
        val time = nowDay.split(" ", ignoreCase = false, limit = 0)[1]
        val nowYear : Int
        val nowMonth : Int
        val nowDay : Int
        if (date.contains("-")) {
            nowYear = date.split("-").toTypedArray()[0].toInt()
            nowMonth = date.split("-").toTypedArray()[1].toInt()
            nowDay = date.split("-").toTypedArray()[2].toInt()
        }else {
            nowYear = date.split("/").toTypedArray()[0].toInt()
            nowMonth = date.split("/").toTypedArray()[1].toInt()
            nowDay = date.split("/").toTypedArray()[2].toInt()
        }
        // A year earlier than Util.year is raised to Util.year for the first selection, while
        // month and day are kept as given.
        val year = if (nowYear < Util.year) {
            Util.year
        } else {
            nowYear
        }
        val hour = time.split(":").toTypedArray()[0].toInt()
        val minute = time.split(":").toTypedArray()[1].toInt()
        AutoSize.autoConvertDensity(activity, 411f, true)
        var changeTime = ""

        val picker = DateTimePicker(activity, 3)
        picker.setCanceledOnTouchOutside(true)
        picker.setUseWeight(true)
        picker.setTopPadding(10)
        picker.setLabel("年", "月", "日", "时", "分")
        picker.setDateRangeStart(Util.year - 5, 1, 1)
        picker.setDateRangeEnd(Util.year + 100, Util.month, Util.day)
        picker.setTimeRangeStart(0, 0)
        picker.setTimeRangeEnd(23, 1)
        // The selected minute is forced to 0 whatever nowDay holds.
        picker.setSelectedItem(year, nowMonth, nowDay, hour, 0)
        picker.setResetWhileWheel(false)
        picker.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener {
            override fun onDateTimePicked(year: String, month: String, day: String, hour: String, minute: String) {
                // Input with "-" yields "y-M-d H:00:00", while input with "/" yields "y/M/d H:00",
                // without seconds.
                if (date.contains("-")) {
                    changeTime = year + "-" + month + "-" + day + " " + hour + ":00:00"
                }else{
                changeTime = year + "/" + month + "/" + day + " " + hour + ":00"
                }
                tvView.text = changeTime
            }
        })
        val lp = picker.window.attributes
        lp.width = ScreenUtils.getScreenSize(activity)[0]
        picker.window.attributes = lp
        picker.show()

        return changeTime
    }

    /*
    * 选择日期和时间，选中后回调秒级时间戳
    * @param String nowDay 当前时间
    * @return String changeTime 选择时间
    * */
    fun onHourMimuteTimePickerWithListener(activity: Activity, tvView: TextView, nowDay: String, listener: CallbackListener): String {
        // Like onHourMimuteTimePicker, but it raises an earlier year to Util.year for the first
        // selection, skips the AutoSize call and also reports the pick through listener.
        var changeTime = ""
        val date = nowDay.split(" ", ignoreCase = false, limit = 0)[0]
        val time = nowDay.split(" ", ignoreCase = false, limit = 0)[1]
        val nowYear = date.split("/").toTypedArray()[0].toInt()
        val nowMonth = date.split("/").toTypedArray()[1].toInt()
        val nowDay = date.split("/").toTypedArray()[2].toInt()
        LogUtil.i("device", "year = $nowYear month = $nowMonth day = $nowDay")
        val year = if (nowYear < Util.year) {
            Util.year
        } else {
            nowYear
        }
        val hour = time.split(":").toTypedArray()[0].toInt()
        val minute = time.split(":").toTypedArray()[1].toInt()

        val picker = DateTimePicker(activity, 3)
        picker.setCanceledOnTouchOutside(true)
        picker.setUseWeight(true)
        picker.setTopPadding(10)
        picker.setLabel("年", "月", "日", "时", "分")
        picker.setDateRangeStart(Util.year - 5, 1, 1)
        picker.setDateRangeEnd(Util.year + 100, Util.month, Util.day)
        picker.setTimeRangeStart(0, 0)
        picker.setTimeRangeEnd(23, 59)
        picker.setSelectedItem(year, nowMonth, nowDay, hour, minute)
        picker.setResetWhileWheel(false)
        picker.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener {
            override fun onDateTimePicked(year: String, month: String, day: String, hour: String, minute: String) {
                changeTime = year + "/" + month + "/" + day + " " + hour + ":" + minute + ":00"
                tvView.text = changeTime
                // The text is parsed back with flag 8 ("yyyy/MM/dd HH:mm:ss"), so the listener
                // receives epoch seconds read in the default time zone; a parse failure throws
                // inside this callback.
                listener.onPick(Util.String2Integer(changeTime, 8))
            }
        })
        val lp = picker.window.attributes
        lp.width = ScreenUtils.getScreenSize(activity)[0]
        picker.window.attributes = lp
        picker.show()

        return changeTime
    }

    /*
    * 选择日期和时间，起始时间为当前时分，选中后回调秒级时间戳
    * @param String nowDay 当前时间
    * @return String changeTime 选择时间
    * */
    fun onHourMimuteTimePickerWithListenerAndNoLimitStart (activity: Activity, tvView: TextView, nowDay: String, listener: CallbackListener): String {
        var changeTime = ""
        val date = nowDay.split(" ", ignoreCase = false, limit = 0)[0]
        val time = nowDay.split(" ", ignoreCase = false, limit = 0)[1]
        val nowYear = date.split("/").toTypedArray()[0].toInt()
        val nowMonth = date.split("/").toTypedArray()[1].toInt()
        val nowDay = date.split("/").toTypedArray()[2].toInt()
        LogUtil.i("device", "year = $nowYear month = $nowMonth day = $nowDay")
        val year = if (nowYear < Util.year) {
            Util.year
        } else {
            nowYear
        }
        val hour = time.split(":").toTypedArray()[0].toInt()
        val minute = time.split(":").toTypedArray()[1].toInt()

        val picker = DateTimePicker(activity, 3)
        picker.setCanceledOnTouchOutside(true)
        picker.setUseWeight(true)
        picker.setTopPadding(10)
        picker.setLabel("年", "月", "日", "时", "分")
        picker.setDateRangeStart(2018, 1, 1)
        picker.setDateRangeEnd(Util.year + 100, Util.month, Util.day)
        // The time range begins at nowDay's hour and minute rather than 0:00; the rest matches
        // onHourMimuteTimePickerWithListener.
        picker.setTimeRangeStart(hour, minute)
        picker.setTimeRangeEnd(23, 59)
        picker.setSelectedItem(year, nowMonth, nowDay, hour, minute)
        picker.setResetWhileWheel(false)
        picker.setOnDateTimePickListener(object : DateTimePicker.OnYearMonthDayTimePickListener {
            override fun onDateTimePicked(year: String, month: String, day: String, hour: String, minute: String) {
                changeTime = year + "/" + month + "/" + day + " " + hour + ":" + minute + ":00"
                tvView.text = changeTime
                listener.onPick(Util.String2Integer(changeTime, 8))
            }
        })
        val lp = picker.window.attributes
        lp.width = ScreenUtils.getScreenSize(activity)[0]
        picker.window.attributes = lp
        picker.show()

        return changeTime
    }

    /*
    * md5加密
    * @param String text 需要加密的字符串
    * @return */
    fun encodeMd5(text: String): String {
        // Hashes text.toByteArray(), which is UTF-8 in Kotlin, with MD5 and writes each byte as
        // two lowercase hex digits, 32 characters in all. "0xff and b" maps a negative byte into
        // 0..255, and a single digit gets a leading "0". Returns "" only if MD5 is unavailable.
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            val bytes = messageDigest.digest(text.toByteArray())
            val stringBuffer = StringBuffer()
            for (b in bytes) {
                var hexStr = Integer.toHexString(0xff and b.toInt())
                if (hexStr.length < 2) {
                    hexStr = "0$hexStr"
                }
                stringBuffer.append(hexStr)
            }
            return stringBuffer.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return ""
    }


    /**
     * MD5加密（32位）
     *
     * @param code
     * * 目标
     * @return
     */
    fun encryption32(code: String): String {
        // Same digest and two-digit padding as encodeMd5, done by adding 256 to negative bytes,
        // but the result is upper-cased; it also returns "" if MD5 is unavailable.
        var re_md5 = ""
        try {
            val md = MessageDigest.getInstance("MD5")
            md.update(code!!.toByteArray())
            val b = md.digest()
            val sb = StringBuffer("")
            for (i in b.indices) {
                var tmpi = b[i].toInt()
                if (tmpi < 0)
                    tmpi += 256
                if (tmpi < 16)
                    sb.append("0")

                sb.append(Integer.toHexString(tmpi))
            }

            re_md5 = sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        re_md5 = re_md5.toUpperCase()
        return re_md5
    }

    fun getVersionCode(context: Activity): Int {
        // Falls back to 1 when no package info is found for this app's own package name.
        var versionCode = 1
        val pm = context.packageManager
        try {
            val pi = pm.getPackageInfo(context.packageName, 0)
            versionCode = pi.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    /**
     * Writes bytes to temp.png at the external storage root, replacing that file on each call.
     * file is assigned before the streams open, so the File is returned even when opening or
     * writing failed; null bytes make write throw, which is caught and printed.
     */
    fun getFileByBytes(bytes: ByteArray?): File? {
        var bos: BufferedOutputStream? = null
        var fos: FileOutputStream? = null
        var file: File? = null
        try {
            file = File(Environment.getExternalStorageDirectory().toString() + "/temp.png")
            fos = FileOutputStream(file!!)
            bos = BufferedOutputStream(fos)
            bos!!.write(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // bos is closed first, which flushes its buffer into fos; fos is then closed on its
            // own, which still covers the case where bos was never created.
            if (bos != null) {
                try {
                    bos!!.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            }
            if (fos != null) {
                try {
                    fos!!.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            }
        }
        return file
    }

    /**
     * diff is endDate minus nowDate in ms. For 90061000 ms, day = 1, hour = 1 and min = 1, giving
     * "1天1时1分", and seconds are dropped. Zero parts are left out, so exactly 2 hours gives "2时",
     * and a zero or negative diff gives "".
     */
    fun getDatePoor(endDate: Date, nowDate: Date): String {

        val diff = endDate.time - nowDate.time
        // 计算差多少天
        val day = diff / 86400000L
        // 计算差多少小时
        val hour = diff % 86400000L / ONE_HOUR
        // 计算差多少分钟
        val min = diff % 86400000L % ONE_HOUR / ONE_MINUTE
        // 输出结果
        val sbuf = StringBuffer()
        if (day > 0) {
            sbuf.append(day.toString() + "天")
        }
        if (hour > 0) {
            sbuf.append(hour.toString() + "时")
        }
        if (min > 0) {
            sbuf.append(min.toString() + "分")
        }
        return sbuf.toString()

    }

    /**
     * Each UTF-16 char becomes its code in lowercase hex without padding: "A1" gives "41" + "31" =
     * "4131", while '\n' gives just "a", so the digit count per char varies.
     */
    fun strTo16(s: String): String {
        var str = ""
        for (i in 0 until s.length) {
            val s4 = Integer.toHexString(s[i].toInt())
            str = str + s4
        }
        return str
    }

    /**
     * "and 0xFF" maps a negative byte into 0..255, and a single digit gets a leading 0, so each
     * byte is exactly two uppercase digits: bytes 0x0A and 0xFF give "0AFF". An empty array gives
     * "".
     */
    fun parseByte2HexStr(buf: ByteArray): String {
        val sb = StringBuffer()
        for (item in buf) {
            var hex = Integer.toHexString(item.toInt() and 0xFF)
            if (hex.length == 1) {
                hex = "0$hex"
            }
            sb.append(hex.toUpperCase())
        }
        return sb.toString()
    }

    /**
     * For i of 0 or more, temp is at least 128 and i comes back unchanged. For negative i, temp1 =
     * i + 256 is split into its high (t) and low (o) hex digits and rebuilt as t * 10 + o: i =
     * -112 gives temp1 = 144, t = 9, o = 0 and result 90, while i = -100 gives temp1 = 156, t = 9,
     * o = 12 and result 102.
     */
    fun byteOutOf7F(i: Int): Int {
        var i = i
        LogUtil.i("api", " i = $i")
        val temp = i + 128
        if (temp < 128) {
            val temp1 = temp + 128
            LogUtil.i("api", " temp = $temp1")
            val t = temp1 / 16
            val o = temp1 - t * 16
            LogUtil.i("api", " t = $t o = $o")
            i = t * 10 + o
        }
        return i
    }

    /**
     * Mac地址的格式转换
     *
     * @param str
     * @return
     */
    fun getMacString(str: String): String {
        // Inserts ":" after every two characters by recursion: "AABBCC" becomes "AA:" plus
        // getMacString("BBCC"), and finally "AA:BB:CC". Strings of two chars or fewer return
        // unchanged, and an odd length leaves a one-char tail, so "ABCDE" gives "AB:CD:E".
        if (str.length <= 2) {
            return str
        }
        val str1 = str.substring(0, 2)
        val str2 = str.substring(2)
        return "$str1:${getMacString(str2)}"
    }

    fun getLocaleLanguage(locale: Locale): String {
        var language: String
        // Most branches compare only the language, so Locale("de", "DE") gives "de".
        // SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE and Russian compare the whole locale, country
        // included.
        if (locale == Locale.SIMPLIFIED_CHINESE) {
            language = "zh-CN"
        } else if (locale == Locale.TRADITIONAL_CHINESE) {
            language = "zh-TW"
        } else if (locale.language == Locale.ENGLISH.language) {
            language = "en"
        } else if (locale.language == Locale.KOREAN.language) {
            language = "ko"
        } else if (locale.language == Locale.GERMAN.language) {
            language = "de"
        } else if (locale == Locale("ru", "RU")) {
            language = "ru-RU"
        } else if (locale.language == Locale("es").language) {
            language = "es"
        } else if (locale.language == Locale("ar").language) {
            language = "ar"
        } else if (locale.language == Locale("pt").language) {
            language = "pt"
        } else if (locale.language == Locale.JAPANESE.language) {
            language = "ja"
        } else if (locale.language == Locale.FRENCH.language) {
            language = "fr"
        } else if (locale.language == Locale.ITALIAN.language) {
            language = "it"
        } else if (locale.language == Locale("th").language) {
            language = "th"
        } else if (locale.language == Locale("ml").language) {
            language = "ms"
        } else {
            language = "en"
        }
        // displayCountry is translated into the device's default locale, so this string only
        // matches when the country name renders in Chinese; when it matches, it overrides whatever
        // the chain above chose.
        if (locale.displayCountry == "中国") {
            language = "zh-CN"
        }
        return language
    }

    fun isChinese(context: Context): Boolean {
        // True for exactly zh_CN, or for any locale whose country name, rendered in the default
        // locale, equals "中国"; zh_TW returns false.
        val locale = context.resources.configuration.locale
        LogUtil.i("api", "---$locale --- ${locale.displayCountry}")
        return locale == Locale.SIMPLIFIED_CHINESE || locale.displayCountry == "中国"
    }

    /**
     * Receives the picked time as epoch seconds, as String2Integer produces with flag 8 in the
     * listener pickers.
     */
    interface CallbackListener {
        fun onPick(time: Int)
    }


    interface OnResultListener1 {
        fun onOk(date: String)
    }

    interface OnResultListener2 {
        fun onOk()
        fun onOk1()
    }


}
