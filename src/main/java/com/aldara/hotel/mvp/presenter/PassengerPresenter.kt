/*
 * Sends three guest requests through PassengerModel: the past-guest list, check-out and breakfast
 * use. All three build a JSON body with Gson and encrypt it with DesCbcUtil under the key stored
 * at UserPreference.DES_KEY. Each then subscribes to the model's observable and registers the
 * subscription with addSubscription. The response arrives as a hex string, which is turned into
 * bytes and decrypted with the same key. It is then parsed into a BaseBean whose statusCode and
 * errno pick the view callback. Each method calls checkViewAttached first, and nothing reaches the
 * view when mRootVIew is null at response time.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.UserInfo
import com.aldara.hotel.bean.json.CheckOutJson
import com.aldara.hotel.bean.json.PassengerJson
import com.aldara.hotel.bean.json.UseBreakfastJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.PassengerModel
import com.aldara.hotel.mvp.view.PassengerView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/**
 * 获取过往房客
 */
class PassengerPresenter: BasePresenter<PassengerView.View>(), PassengerView.Presenter {
    /**
     * Created on first access by lazy, then shared by all three requests.
     */
    val model: PassengerModel by lazy {
        PassengerModel()
    }
    /**
     * Asks for guests of the given device between startTime and endTime and hands the decoded
     * UserInfo list to showUser.
     */
    override fun getPassengerList(uid: Int, mac_id: String, startTime: Int, endTime: Int) {
        checkViewAttached()
        // This one key both encrypts the request body and decrypts the reply, so a key that does
        // not match the server's gives unreadable replies.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        var json = PassengerJson(uid, mac_id, startTime, endTime)
        val data = GsonUtils.toJson(json)
        val params = DesCbcUtil.encode(desKey!!, data)
        // Only the encrypted params carry the JSON body; uid is also passed to the model on its
        // own.
        addSubscription(model.getPassengerList(uid, params)
                .subscribe({ data ->
                    mRootVIew?.let { view ->
                        val decryptData = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(data))
                        // An empty decrypted reply is treated as a lost session and sent to
                        // lastLogin with no parsing.
                        if (!Util.isEmpty(decryptData)) {
                            // A non-empty reply without a statusCode field also calls lastLogin,
                            // yet the parse below still runs on it.
                            if (!decryptData.contains("statusCode")) {
                                view.lastLogin()
                            }
                            // The anonymous TypeToken keeps the generic List<UserInfo> type at
                            // runtime, so Gson builds UserInfo elements instead of generic maps.
                            val message = GsonUtils.fromJson<BaseBean<List<UserInfo>>>(decryptData, object : TypeToken<BaseBean<List<UserInfo>>>() {}.type)
                            // There are two levels of checking. For example, statusCode 200 with
                            // errno other than API_SUCCESS shows the server's errmsg, while any
                            // statusCode other than 200 shows the fixed message below.
                            if (message.statusCode === 200) {//请求回来的状态码
                                if (message.errno == StatusCode.API_SUCCESS) {//请求返回状态码
                                    view.showUser(message.data)
                                } else {
                                    view.showError(message.errmsg)
                                }
                            } else {
                                view.showError("服务器出错！")
                            }
                        } else {
                            view.lastLogin()
                        }
                        LogUtil.i("api",decryptData)
                    }
                }, { throwable ->
                    mRootVIew?.let {
                        // Only the cause is passed to throwException, so an error without a cause
                        // shows nothing on the view.
                        if (throwable.cause != null) {
                            it.showError(throwException(throwable.cause!!))
                        }
                    }
                })
        )
    }

    /**
     * 房客退房
     */
    override fun checkOut(uid: Int, mac_id: String, manage_id: String, startTime: Int, endTime: Int) {
        // Follows the same flow as getPassengerList but sends manage_id and expects a plain string
        // payload for showSuccess.
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        var json = CheckOutJson(uid, mac_id, manage_id, startTime, endTime)
        val data = GsonUtils.toJson(json)
        val params = DesCbcUtil.encode(desKey!!, data)
        addSubscription(model.checkOut(uid, params)
                .subscribe({ data ->
                    mRootVIew?.let { view ->
                        val decryptData = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(data))
                        if (!Util.isEmpty(decryptData)) {
                            if (!decryptData.contains("statusCode")) {
                                view.lastLogin()
                            }
                            // The reply payload is a String, so success hands that text straight
                            // to the view.
                            val message = GsonUtils.fromJson<BaseBean<String>>(decryptData, object : TypeToken<BaseBean<String>>() {}.type)
                            if (message.statusCode === 200) {//请求回来的状态码
                                if (message.errno == StatusCode.API_SUCCESS) {//请求返回状态码
                                    view.showSuccess(message.data)
                                } else {
                                    view.showError(message.errmsg)
                                }
                            } else {
                                // The server's errmsg is not used here; the fixed message is shown
                                // instead.
                                view.showError("服务器出错！")
                            }
                        } else {
                            view.lastLogin()
                        }
                        LogUtil.i("api",decryptData)
                    }
                }, { throwable ->
                    mRootVIew?.let {
                        // As in the other requests, failures with no cause are silent.
                        if (throwable.cause != null) {
                            it.showError(throwException(throwable.cause!!))
                        }
                    }
                })
        )
    }

    /**
     * 使用早餐
     */
    override fun useBreakfast(uid: Int, u_uid: Int, lock_id: Int) {
        // Marks breakfast as used, sending uid, u_uid and lock_id, and reports the reply through
        // showSuccess or showError.
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        var json = UseBreakfastJson(uid, u_uid, lock_id)
        val data = GsonUtils.toJson(json)
        val params = DesCbcUtil.encode(desKey!!, data)
        // The model method called here is userBreakfast, while this presenter method is named
        // useBreakfast.
        addSubscription(model.userBreakfast(uid, params)
                .subscribe({ data ->
                    mRootVIew?.let { view ->
                        val decryptData = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(data))
                        // Decryption and dispatch repeat the checkOut handling, so a change to
                        // response handling has to be made in all three methods.
                        if (!Util.isEmpty(decryptData)) {
                            if (!decryptData.contains("statusCode")) {
                                view.lastLogin()
                            }
                            val message = GsonUtils.fromJson<BaseBean<String>>(decryptData, object : TypeToken<BaseBean<String>>() {}.type)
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
                        LogUtil.i("api",decryptData)
                    }
                }, { throwable ->
                    mRootVIew?.let {
                        if (throwable.cause != null) {
                            it.showError(throwException(throwable.cause!!))
                        }
                    }
                })
        )
    }
}
