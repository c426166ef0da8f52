/*
 * Collects numeric codes. The block between the dividers lists codes the server returns. The
 * constants after it are local categories that ExceptionHandler writes into errorCode.
 */
package com.aldara.hotel.base.rxjava.exception

object StatusCode {

    /**
     * ||||||||||||||||||||分割线 以下都是服务器返回的响应码  ||||||||||||||||||||||||
     */
    const val API_SUCCESS = 0                    //接口返回成功码
    @JvmField
    var INVALIDED_TOKEN = 30010             //token过期码
    @JvmField
    var OPERATE_FILE = 302                  //操作文件码
    @JvmField
    var NODATA = 304                        //返回成功码但是没有数据
    @JvmField
    var HASDATA = 306                       //返回成功码但是有数据
    @JvmField
    var ERROR_NAME_PSWD = 308               //账号或密码错误
    @JvmField
    var ERROR_PARAM = 310                   //参数错误
    /**
     * ||||||||||||||||||||分割线 以上都是服务器返回的响应码  ||||||||||||||||||||||||
     */
    const val UNKNOWN_ERROR = 1002            //未知错误码
    /**
     * SERVER_ERROR has the same value, 310, as ERROR_PARAM, so the number alone cannot tell them
     * apart.
     */
    const val SERVER_ERROR = 310             //服务器返回错误码
    const val NETWORK_ERROR = 1004           //网络错误码
    const val API_ERROR = 1005               //API解析错误码
}
