/*
 * Sends a password callback request and reports the result to the attached view. The request
 * object is serialised with Gson, encoded with the DES key from preferences and handed with the
 * uid to the lazily created model. The hex reply is decoded with the same key and parsed as a
 * BaseBean of String. Its statusCode and errno route it to showSuccess, showError or lastLogin.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.PasswordCallbackJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.PasswordCallbackModel
import com.aldara.hotel.mvp.view.PasswordCallView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class PasswordCallbackPresenter: BasePresenter<PasswordCallView.View>(), PasswordCallView.Presenter {
    /**
     * Built only when passwordCallback first runs.
     */
    val model: PasswordCallbackModel by lazy {
        PasswordCallbackModel()
    }

    override fun passwordCallback(uid: Int, mac_id: String, password_id: Int, callback_type: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        // password_id and callback_type identify which password the callback concerns and of what
        // kind; mac_id and uid go into the same encrypted body.
        var json = PasswordCallbackJson(uid, mac_id, password_id, callback_type)
        val data = GsonUtils.toJson(json)
        val params = DesCbcUtil.encode(desKey!!, data)
        addSubscription(model.passwordCallback(uid, params)
                .subscribe({ data ->
                    mRootVIew?.let { view ->
                        val decryptData = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(data))
                        if (!Util.isEmpty(decryptData)) {
                            // A reply without the text statusCode calls lastLogin, but the code
                            // still goes on to parse it.
                            if (!decryptData.contains("statusCode")) {
                                view.lastLogin()
                            }
                            // Logged only for non-empty replies, before parsing, so the raw text
                            // is recorded even if Gson fails on it.
                            LogUtil.i("api","data = $decryptData")
                            val message = GsonUtils.fromJson<BaseBean<String>>(decryptData, object : TypeToken<BaseBean<String>>() {}.type)
                            // statusCode 200 with errno equal to API_SUCCESS gives showSuccess;
                            // other errno values show errmsg.
                            if (message.statusCode === 200) {//请求回来的状态码
                                if (message.errno == StatusCode.API_SUCCESS) {//请求返回状态码
                                    view.showSuccess(message.data)
                                } else {
                                    view.showError(message.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            view.lastLogin()
                        }
                    }
                }, { throwable ->
                    mRootVIew?.let {
                        // Prefers the cause when one exists and otherwise passes the throwable
                        // itself, so every failure reaches showError.
                        if (throwable.cause != null) {
                            it.showError(throwException(throwable.cause!!))
                        } else {
                            it.showError(throwException(throwable))
                        }
                    }
                })
        )
    }
}
