/*
 * Runs the password-recovery and verification-code requests for the screen behind
 * RegistFindPswdView. Each public method turns a request object into JSON with GsonUtils and
 * encrypts it with DesCbcUtil under Constants.LOGIN_DECODE_KEY. It then passes the result to the
 * matching RegistFindPswdModel call. The reply string is turned from hex into bytes, decrypted
 * with the same key and parsed into a BaseBean, whose statusCode and errno decide which view
 * callback runs. Every request is registered through addSubscription, and each method calls
 * checkViewAttached before it builds its request.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.json.RegistJson
import com.aldara.hotel.bean.json.SendCodeJson
import com.aldara.hotel.bean.json.SendMailCodeJson
import com.aldara.hotel.base.Constants
import com.aldara.hotel.mvp.model.RegistFindPswdModel
import com.aldara.hotel.mvp.view.RegistFindPswdView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/**
 * Description    :注册找回 密码
 */
class RegisterFindPswdPresenter : BasePresenter<RegistFindPswdView.View>(), RegistFindPswdView.Presenter {


    /**
     * The model is created on first access and then reused by all four requests.
     */
    val model: RegistFindPswdModel by lazy {
        RegistFindPswdModel()
    }


    /**
     * Sends the mobile number, the code and both password entries as a RegistJson; on success the
     * view receives data as text through showSuccess.
     */
    override fun findPswd(mobile: String, code: String, password: String, confirmPassword: String) {
        checkViewAttached()
        val key = Constants.LOGIN_DECODE_KEY
        val json = GsonUtils.toJson(RegistJson(mobile, code, password, confirmPassword))
        // The key is asserted non-null here, and the same key value decrypts the reply below.
        val encode = DesCbcUtil.encode(key!!, json)

        addSubscription(model.findPswd(encode)
                .subscribe({
                    // If mRootVIew is null when the reply arrives, the reply is dropped without
                    // being decrypted.
                    mRootVIew?.let { view ->
                        val resultStr = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", resultStr)
                        if (!Util.isEmpty(resultStr)) {
                            // A decrypted body without the text "statusCode" triggers lastLogin,
                            // and the checks below then still run on the same body.
                            if (!resultStr.contains("statusCode")) {
                                view.lastLogin()
                            }
                            // The anonymous TypeToken keeps the generic BaseBean<String> type at
                            // runtime, so Gson builds data as a String.
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(resultStr, object : TypeToken<BaseBean<String>>() {}.type)
                            // The check has two levels: statusCode 200 means the reply is usable,
                            // then errno equal to API_SUCCESS means the operation succeeded. For
                            // example, statusCode 200 with any other errno shows errmsg.
                            if (baseBean.statusCode == 200) {//当返回200后 再判断
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    view.showSuccess(baseBean.data.toString())
                                } else {
                                    view.showError(baseBean.errmsg)
                                }
                            } else {
                                // Any statusCode other than 200 gives this fixed server-error
                                // message, whatever errno holds.
                                view.showError("服务器出错！")
                            }
                        } else {
                            // An empty decrypted reply goes to lastLogin rather than to an error
                            // message.
                            view.lastLogin()
                        }

                    }
                }, {
                    mRootVIew?.let { view ->
                        if (it.cause != null) {
                            // Only failures that carry a cause reach the view; a throwable whose
                            // cause is null produces no callback.
                            view.showError(throwException(it.cause!!))
                        }
                    }
                })
        )

    }

    /**
     * Follows the same flow as findPswd, but the reply's data is a UserInfo that is handed to
     * showUserInfo.
     */
    override fun findPswdNew(mobile: String, code: String, password: String, confirmPassword: String) {
        checkViewAttached()
        val key = Constants.LOGIN_DECODE_KEY
        val json = GsonUtils.toJson(RegistJson(mobile, code, password, confirmPassword))
        val encode = DesCbcUtil.encode(key!!, json)

        addSubscription(model.findPswdNew(encode)
                .subscribe({
                    mRootVIew?.let { view ->
                        val resultStr = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                        LogUtil.i("api", resultStr)
                        if (!Util.isEmpty(resultStr)) {
                            if (!resultStr.contains("statusCode")) {
                                view.lastLogin()
                            }
                            // The reply is parsed as BaseBean<UserInfo>, so data arrives as a
                            // UserInfo object rather than text.
                            val baseBean = GsonUtils.fromJson<BaseBean<UserInfo>>(resultStr, object : TypeToken<BaseBean<UserInfo>>() {}.type)
                            if (baseBean.statusCode == 200) {//当返回200后 再判断
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    view.showUserInfo(baseBean.data)
                                } else {
                                    view.showError(baseBean.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            view.lastLogin()
                        }

                    }
                }, {
                    mRootVIew?.let { view ->
                        if (it.cause != null) {
                            view.showError(throwException(it.cause!!))
                        }
                    }
                })
        )

    }

    /**
     * Requests a code for the given mobile number; on success only codeSuccess is called, and the
     * reply's data is not passed on.
     */
    override fun sendCode(mobile: String) {
        checkViewAttached()
        val key = Constants.LOGIN_DECODE_KEY
        val json = GsonUtils.toJson(SendCodeJson(mobile))
        val encode = DesCbcUtil.encode(key, json)
        addSubscription(model.sendCode(encode)
                .subscribe({
                    mRootVIew?.let { view ->
                        val resultStr = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(resultStr)) {
                            if (!resultStr.contains("statusCode")) {
                                view.lastLogin()
                            }
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(resultStr, object : TypeToken<BaseBean<String>>() {}.type)
                            if (baseBean.statusCode == 200) {//当返回200后 再判断
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    view.codeSuccess()
                                } else {
                                    view.showError(baseBean.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            view.lastLogin()
                        }

                        // Here the decrypted reply is logged after the view callbacks, while the
                        // password methods log it before checking it.
                        LogUtil.i("api", resultStr)
                    }
                }, {
                    // A failure without a cause leaves the view without any callback, as in the
                    // password methods.
                    mRootVIew?.let { view ->
                        if (it.cause != null) {
                            view.showError(throwException(it.cause!!))
                        }
                    }
                })
        )
    }

    /**
     * Follows the same flow as sendCode, but the request is a SendMailCodeJson that carries the
     * email address.
     */
    override fun sendMailCode(email: String) {
        checkViewAttached()
        val key = Constants.LOGIN_DECODE_KEY
        val json = GsonUtils.toJson(SendMailCodeJson(email))
        val encode = DesCbcUtil.encode(key, json)
        addSubscription(model.sendMailCode(encode)
                .subscribe({
                    mRootVIew?.let { view ->
                        val resultStr = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(resultStr)) {
                            if (!resultStr.contains("statusCode")) {
                                view.lastLogin()
                            }
                            // The reply is parsed as BaseBean<String>, though only statusCode,
                            // errno and errmsg are read.
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(resultStr, object : TypeToken<BaseBean<String>>() {}.type)
                            if (baseBean.statusCode == 200) {//当返回200后 再判断
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    view.codeSuccess()
                                } else {
                                    view.showError(baseBean.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            view.lastLogin()
                        }

                        LogUtil.i("api", resultStr)
                    }
                }, {
                    mRootVIew?.let { view ->
                        if (it.cause != null) {
                            // The same rule applies here as in the other requests: only a non-null
                            // cause is converted by throwException and shown.
                            view.showError(throwException(it.cause!!))
                        }
                    }
                })
        )
    }

}
