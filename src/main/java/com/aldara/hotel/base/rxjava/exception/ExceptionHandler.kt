/*
 * Turns a throwable from a request into a user-facing message and a StatusCode category.
 * handleException prints the stack trace and tests the throwable's type in a fixed order. It
 * writes the result into the companion fields errorMsg and errorCode, then returns the message.
 * Those fields are shared and keep the values from the last call. A caller that wants the code
 * should read errorCode right after its own handleException call, before another call overwrites
 * it.
 */
package com.aldara.hotel.base.rxjava.exception

import android.system.ErrnoException
import android.util.Log
import android.util.MalformedJsonException
import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.text.ParseException
import org.json.JSONException

class ExceptionHandler {
    companion object {
        /**
         * Stays at UNKNOWN_ERROR and the default text until handleException first overwrites them.
         */
        var errorCode: Int = StatusCode.UNKNOWN_ERROR
        var errorMsg: String = "请求失败，请稍后重试"


        fun handleException(e: Throwable): String {

            e.printStackTrace()
            // The first matching branch wins, so a throwable that fits several types gets the
            // earliest one's message and code.
            if (e is SocketTimeoutException) {
                ExceptionHandler.errorMsg = "请求超时"
                ExceptionHandler.errorCode = StatusCode.NETWORK_ERROR
            } else if (e is ConnectException) {
                ExceptionHandler.errorMsg = "服务器连接失败"
                ExceptionHandler.errorCode = StatusCode.NETWORK_ERROR
            } else if (e is ErrnoException) {
                // The ErrnoException may have no cause.
                val cause: Throwable? = e.cause
                // Only the exact cause message "Network is unreachable" gets the prompt to turn on
                // the network. A null cause, via the safe call, or any other text gets the generic
                // connection-failure text.
                if (cause?.message == "Network is unreachable") {
                    ExceptionHandler.errorMsg = "请打开网络"
                } else {
                    ExceptionHandler.errorMsg = "服务器连接失败"
                }
                ExceptionHandler.errorCode = StatusCode.NETWORK_ERROR
            } else if (e is JsonParseException
                || e is JSONException
                || e is ParseException
            ) {
                ExceptionHandler.errorMsg = "数据解析异常"
                ExceptionHandler.errorCode = StatusCode.SERVER_ERROR
            } else if (e is ApiException) {
                // For the message-only constructor this is the bare message text.
                ExceptionHandler.errorMsg = e.message.toString()
                // The ApiException's own code is not read, so every ApiException maps to
                // SERVER_ERROR. toString turns a null message into the text "null".
                ExceptionHandler.errorCode = StatusCode.SERVER_ERROR
            }
            else if (e is UnknownHostException) {

                ExceptionHandler.errorMsg = "服务器地址错误"
                ExceptionHandler.errorCode = StatusCode.NETWORK_ERROR
            } else if (e is IllegalArgumentException) {
                ExceptionHandler.errorMsg = "参数错误"
                ExceptionHandler.errorCode = StatusCode.SERVER_ERROR
            } else if (e is MalformedJsonException) {
                ExceptionHandler.errorMsg = "数据解析异常"
                // This android.util parse error gets API_ERROR, while the parse errors above get
                // SERVER_ERROR.
                ExceptionHandler.errorCode = StatusCode.API_ERROR
            } else if (e is NoRouteToHostException) {
                // These two branches set only the message, so errorCode keeps whatever the
                // previous call left there.
                ExceptionHandler.errorMsg = "服务器连接失败～～"
            } else if (e is UnknownServiceException) {
                ExceptionHandler.errorMsg = "服务器连接失败～～"
            } else {
                // Any other throwable is logged under tag "aa" and reported as UNKNOWN_ERROR with
                // a generic connection-failure text.
                try {
                    Log.i("aa", "错误: " + e.message)
                } catch (ex: Exception) {
                    Log.i("aa", "未知错误Debug调试 ")
                }
                ExceptionHandler.errorMsg = "服务器连接失败~"
                ExceptionHandler.errorCode = StatusCode.UNKNOWN_ERROR
            }
            return ExceptionHandler.errorMsg
        }
    }
}
