/*
 * Drives the lock's Wi-Fi operations. Each call turns a request object into JSON, DES-CBC encrypts
 * it with the key stored in UserPreference, and passes the ciphertext and the uid to WifiModel.
 * The model's observable delivers a hex string. That string is turned into bytes, decrypted with
 * the same key and parsed by Gson into a BaseBean whose payload differs per call: a String, one
 * WifiJson, or a BaseList of WifiJson. The result reaches the attached WifiView.View as a success
 * callback, an error message or a lastLogin call. Every subscription is passed to addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.GetWIFIListJson
import com.aldara.hotel.bean.json.WifiJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.WifiModel
import com.aldara.hotel.mvp.view.WifiView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class WifiPresenter: BasePresenter<WifiView.View>(), WifiView.Presenter {
    /**
     * Built on first access, so the first request creates the model and later requests reuse it.
     */
    val model: WifiModel by lazy {
        WifiModel()
    }

    override fun setWifi(uid: Int, lock_id: Int, name: String, password: String) {
        // Called first, so the view check comes before encryption and the network call.
        checkViewAttached()
        // The same key encrypts the request here and decrypts the reply inside the callback.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(WifiJson(uid, lock_id, name, password)))
        val subscription = model.setWifi(uid, json)
                .subscribe({  response: String? ->
                    mRootVIew?.apply {
                        // The reply is hex text and is converted to bytes before DES-CBC decoding.
                        // All handling sits inside mRootVIew?.apply, so if no view is attached
                        // when the reply arrives, nothing is decoded, shown or logged.
                        val result = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(response))
                        // An empty decryption result calls lastLogin instead of parsing.
                        if(Util.isEmpty(result)) {
                            lastLogin()
                        } else {
                            // A body without the statusCode text also calls lastLogin, and parsing
                            // then continues on the next line.
                            if(!result.contains("statusCode")) {
                                lastLogin()
                            }
                            val baseBean: BaseBean<String> = GsonUtils.fromJson(result, object : TypeToken<BaseBean<String>>() {}.type)
                            // Two checks in order. For example, statusCode 200 with an errno other
                            // than API_SUCCESS shows the server's errmsg, and any statusCode other
                            // than 200 shows the fixed server-error text.
                            if(baseBean.statusCode == 200) {
                                if(baseBean.errno == StatusCode.API_SUCCESS) {
                                    showSuccess(baseBean.data)
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        }
                        LogUtil.i("api", result)
                    }
                }, {
                    mRootVIew?.apply {
                        // Only errors that carry a cause reach the view, turned into text by
                        // throwException. An error whose cause is null produces no callback.
                        if(it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        // Passed to addSubscription so the base presenter holds this request's subscription.
        addSubscription(subscription)
    }

    override fun getWifi(uid: Int, lock_id: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        // Reuses WifiJson and fills name and password with empty strings.
        val json = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(WifiJson(uid, lock_id, "", "")))
        val subscription = model.getWifi(uid, json)
                .subscribe({  response: String? ->
                    mRootVIew?.apply {
                        val result = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(response))
                        LogUtil.i("api", result)
                        if(Util.isEmpty(result)) {
                            lastLogin()
                        } else {
                            if(!result.contains("statusCode")) {
                                lastLogin()
                            }

                            // Here the payload is a single WifiJson, which is passed as-is to
                            // showWifi.
                            val baseBean: BaseBean<WifiJson> = GsonUtils.fromJson(result, object : TypeToken<BaseBean<WifiJson>>() {}.type)
                            if(baseBean.statusCode == 200) {
                                if(baseBean.errno == StatusCode.API_SUCCESS) {
                                    showWifi(baseBean.data)
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                LogUtil.i("api", "11111")
                                showError("服务器出错！")
                            }
                        }
                        LogUtil.i("api", result)
                    }
                }, {
                    mRootVIew?.apply {
                        if(it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        addSubscription(subscription)
    }

    override fun getWifiList(uid: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        // The page and pageSize values are sent as given, with no range check in this method.
        val json = DesCbcUtil.encode(desKey!!, GsonUtils.toJson(GetWIFIListJson(uid, page, pageSize)))
        val subscription = model.getWifiList(uid, json)
                .subscribe({  response: String? ->
                    mRootVIew?.apply {
                        val result = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(response))
                        LogUtil.i("api", result)
                        if(Util.isEmpty(result)) {
                            lastLogin()
                        } else {
                            if(!result.contains("statusCode")) {
                                lastLogin()
                            }

                            // The anonymous TypeToken subclass keeps the nested generic type at
                            // runtime, so Gson builds the list items as WifiJson.
                            val baseBean: BaseBean<BaseList<WifiJson>> = GsonUtils.fromJson(result, object : TypeToken<BaseBean<BaseList<WifiJson>>>() {}.type)
                            if(baseBean.statusCode == 200) {
                                if(baseBean.errno == StatusCode.API_SUCCESS) {
                                    showWifiList(baseBean.data)
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                LogUtil.i("api", "11111")
                                showError("服务器出错！")
                            }
                        }
                        LogUtil.i("api", result)
                    }
                }, {
                    mRootVIew?.apply {
                        if(it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                })
        addSubscription(subscription)
    }
}
