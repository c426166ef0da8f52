/*
 * Sends three encrypted lock and fingerprint requests through AddFingerprintModel and hands each
 * decoded reply to the attached view. Each method turns a request object into JSON with GsonUtils
 * and encodes it with DesCbcUtil, using the DES_KEY preference. It passes uid and the encoded
 * string to the model and subscribes to the result. Each reply arrives as hex text, which is
 * turned into bytes, decoded with the same key and parsed into a BaseBean. A statusCode of 200
 * together with errno API_SUCCESS delivers the data to a view callback; other outcomes show an
 * error message or call lastLogin.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.AddFingerprintJson
import com.aldara.hotel.bean.json.FingerCallbackJson
import com.aldara.hotel.bean.json.LockCallbackJson
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.AddFingerprintModel
import com.aldara.hotel.mvp.view.AddFingerprintView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class AddFingerprintPresenter : BasePresenter<AddFingerprintView.View>(), AddFingerprintView.Presenter {

    /**
     * Built on first use and shared by all three requests; every call adds one more subscription
     * on it.
     */
    val model by lazy { AddFingerprintModel() }

    /**
     * Starts fingerprint registration on the lock given by mac_id for the start_time to end_time
     * window; on success the view gets sendLockData and fingerprint_id from the parsed LockInfo.
     */
    override fun addFingerprint(uid: Int, mac_id: String, start_time: Int, end_time: Int, manage_id: Int) {
        checkViewAttached()
        // The key is read once here and captured by the reply lambda, so the request and its reply
        // are always handled with the same key, even if the preference changes while the call is
        // pending.
        val secretKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val str = GsonUtils.toJson(AddFingerprintJson(uid, mac_id, start_time, end_time, manage_id))
        val params = DesCbcUtil.encode(secretKey!!, str)
        val disposable = model.addFingerprint(uid, params)
                .subscribe({ response ->
                    //处理数据
                    mRootVIew?.let {
                        // All reply handling sits inside mRootVIew?.let, so a reply that arrives
                        // after the view is gone is dropped without decoding.
                        val data = DesCbcUtil.decode(secretKey, ByteTool.hexStringToBytes(response))
                        LogUtil.i("api", "+++++++" + data)
                        // Empty decoded text skips parsing entirely and goes to the lastLogin
                        // branch at the bottom.
                        if (!Util.isEmpty(data)) {
                            if (!data.contains("statusCode")) {
                                mRootVIew?.lastLogin()
                            }
                            // The anonymous TypeToken subclass keeps the nested generic type, so
                            // Gson builds BaseData<LockInfo> instead of untyped maps.
                            val result = GsonUtils.fromJson<BaseBean<BaseData<LockInfo>>>(data,
                                    object : TypeToken<BaseBean<BaseData<LockInfo>>>() {}.type)
                            // There are two levels of check: statusCode 200 first, then errno. For
                            // example, statusCode 200 with a non-success errno shows the server's
                            // errmsg, while statusCode 500 shows the fixed server-error text.
                            if (result.statusCode == 200) {
                                if (result.errno == StatusCode.API_SUCCESS) {
                                    mRootVIew?.addFingerprint(result.data.sendLockData, result.data.fingerprint_id)
                                } else {
                                    mRootVIew?.showError(result.errmsg)
                                }
                            } else {
                                mRootVIew?.showError("服务器出错！")
                            }
                        } else {
                            mRootVIew?.lastLogin()
                        }
                        LogUtil.i("api", data)
                    }
                }, { e ->
                    //处理错误
                    mRootVIew?.let {
                        // Only a failure with a non-null cause reaches the view, and the cause is
                        // what throwException turns into text; a failure without a cause shows
                        // nothing.
                        if (e.cause != null) {
                            mRootVIew?.showError(throwException(e.cause!!))
                        }
                    }
                })
        // Registering the disposable with the base presenter ties this request to the presenter's
        // subscription list.
        addSubscription(disposable)
    }

    /**
     * Reports one registration step, given as action and step, for an existing fingerprint_id; the
     * reply's data field is read as a plain String and passed to showSuccess.
     */
    override fun addFingerCallBack(uid: Int, fingerprint_id: String, action: String, step: Int) {
        checkViewAttached()
        val secretKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val str = GsonUtils.toJson(FingerCallbackJson(uid, fingerprint_id, action, step))
        val params = DesCbcUtil.encode(secretKey!!, str)
        val disposable = model.fingerprintCallback(uid, params)
                .subscribe({ response ->
                    //处理数据
                    mRootVIew?.let {
                        val data = DesCbcUtil.decode(secretKey, ByteTool.hexStringToBytes(response))
                        LogUtil.i("api", "+++++++" + data)
                        if (!Util.isEmpty(data)) {
                            if (!data.contains("statusCode")) {
                                mRootVIew?.lastLogin()
                            }
                            // This is parsed as BaseBean<String>, so data must be a JSON string in
                            // the reply, not an object.
                            val result = GsonUtils.fromJson<BaseBean<String>>(data, object : TypeToken<BaseBean<String>>() {}.type)
                            if (result.statusCode == 200) {
                                if (result.errno == StatusCode.API_SUCCESS) {
                                    mRootVIew?.showSuccess(result.data)
                                } else {
                                    mRootVIew?.showError(result.errmsg)
                                }
                            } else {
                                mRootVIew?.showError("服务器出错！")
                            }
                        } else {
                            mRootVIew?.lastLogin()
                        }
                        LogUtil.i("api", data)
                    }
                }, { e ->
                    //处理错误
                    mRootVIew?.let {
                        if (e.cause != null) {
                            mRootVIew?.showError(throwException(e.cause!!))
                        }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Sends the lock's callback text str together with mac_id; the same decode and check sequence
     * runs, but the success data goes to dealCallbackInfo instead of showSuccess.
     */
    override fun getLockCallbackInfo(uid: Int, mac_id: String, str: String) {
        checkViewAttached()
        val secretKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = GsonUtils.toJson(LockCallbackJson(uid, mac_id, str))
        val params = DesCbcUtil.encode(secretKey!!, json)
        val disposable = model.getLockCallbackInfo(uid, params)
                .subscribe({ response ->
                    //处理数据
                    mRootVIew?.let {
                        val data = DesCbcUtil.decode(secretKey, ByteTool.hexStringToBytes(response))
                        LogUtil.i("api", "+++++++" + data)
                        if (!Util.isEmpty(data)) {
                            if (!data.contains("statusCode")) {
                                mRootVIew?.lastLogin()
                            }
                            val result = GsonUtils.fromJson<BaseBean<String>>(data, object : TypeToken<BaseBean<String>>() {}.type)
                            if (result.statusCode == 200) {
                                if (result.errno == StatusCode.API_SUCCESS) {
                                    // This is the only method here whose success path calls
                                    // dealCallbackInfo; the view decides what to do with the
                                    // returned string.
                                    mRootVIew?.dealCallbackInfo(result.data)
                                } else {
                                    mRootVIew?.showError(result.errmsg)
                                }
                            } else {
                                mRootVIew?.showError("服务器出错！")
                            }
                        } else {
                            mRootVIew?.lastLogin()
                        }
                        LogUtil.i("api", data)
                    }
                }, { e ->
                    //处理错误
                    mRootVIew?.let {
                        if (e.cause != null) {
                            mRootVIew?.showError(throwException(e.cause!!))
                        }
                    }
                })
        addSubscription(disposable)
    }
}
