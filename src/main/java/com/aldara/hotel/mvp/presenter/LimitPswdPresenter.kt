/*
 * Sends lock-password requests and passes the results to the attached view. Every public method
 * follows the same path. It checks that the view is attached, reads the stored DES_KEY, serializes
 * a request object to JSON, encodes it with DesCbcUtil and subscribes to the matching
 * LimitPswdModel call. The reply arrives as a hex string, which is turned into bytes and decoded
 * with the same key. It is then parsed into a BaseBean, and its statusCode and errno choose
 * between a success callback and showError, with each subscription registered through
 * addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseData
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.LimitPswd
import com.aldara.hotel.bean.json.DeletePasswordJson
import com.aldara.hotel.bean.json.LimitPswdHistoryJson
import com.aldara.hotel.bean.json.LimitPswsJson
import com.aldara.hotel.bean.json.LockInfo
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.LimitPswdModel
import com.aldara.hotel.mvp.view.LimitPswdView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/**
 * mRootVIew is the attached view, and every callback runs on it only while it is non-null, so
 * results that arrive after it is gone reach no view.
 */
class LimitPswdPresenter : BasePresenter<LimitPswdView.View>(), LimitPswdView.Presenter {
    /**
     * Built on first access, so no model exists until one of the request methods runs.
     */
    val model by lazy {
        LimitPswdModel()
    }

    /**
     * Requests a limited password for lock_id valid from startTime to endTime; a successful reply
     * carries the password as a plain String in data, which is passed to showPswd.
     */
    override fun getLimitePswd(uid: Int, lock_id: Int, type: Int, note: String, startTime: String, endTime: String) {
        checkViewAttached()
        // The same key string encodes the request and decodes the reply, and the !! throws if
        // getString returns null.
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = DesCbcUtil.encode(key!!, GsonUtils.toJson(LimitPswsJson(uid, lock_id, type, note, startTime, endTime)))
        LogUtil.i("api", "json === " + GsonUtils.toJson(LimitPswsJson(uid, lock_id, type, note, startTime, endTime)))
        addSubscription(model.getLimitePswd(uid, json)
                .subscribe({
                    mRootVIew?.run {
                        //解密
                        val data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                        // An empty decode result is treated as a lost session and sends the view
                        // to lastLogin instead of being parsed.
                        if (!Util.isEmpty(data)) {
                            // A decoded payload that lacks the statusCode field also triggers
                            // lastLogin.
                            if (!data.contains("statusCode")) {
                                lastLogin()
                            }
                            // The anonymous TypeToken subclass keeps the generic argument at
                            // runtime so Gson can build BaseBean<String> rather than a raw map.
                            val beanType = object : TypeToken<BaseBean<String>>() {}.type
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(data, beanType)
                            // Success needs statusCode 200 and errno equal to API_SUCCESS:
                            // statusCode 200 with any other errno shows the server's errmsg, while
                            // statusCode 500 shows the fixed server-error text whatever errno
                            // holds.
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    showPswd(baseBean.data)
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }
                    }
                }, {
                    // Stream errors reach the view only when they wrap a cause, so a throwable
                    // whose cause is null produces no message.
                    mRootVIew?.run {
                        if (it.cause != null) {
                            showError(it.cause!!.throwException())
                        }
                    }
                }))
    }

    /**
     * Loads one page of the lock's password history; page and pageSize travel inside the encoded
     * body, and the reply's data is a BaseList of LimitPswd handed to showPswdHistoryList.
     */
    override fun getPasswordHistory(uid: Int, lock_id: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = DesCbcUtil.encode(key!!, GsonUtils.toJson(LimitPswdHistoryJson(uid, lock_id, page, pageSize)))
        addSubscription(model.getPasswordHistory(uid, json)
                .subscribe({
                    mRootVIew?.run {
                        //解密
                        val data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(data)) {
                            if (!data.contains("statusCode")) {
                                lastLogin()
                            }
                            // The nested TypeToken lets Gson fill the list with LimitPswd objects
                            // instead of generic maps.
                            val beanType = object : TypeToken<BaseBean<BaseList<LimitPswd>>>() {}.type
                            val baseBean = GsonUtils.fromJson<BaseBean<BaseList<LimitPswd>>>(data, beanType)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    showPswdHistoryList(baseBean.data)
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }
                        // Logs the decoded reply after it has been handled, including when it was
                        // empty.
                        LogUtil.i("api", data)
                    }
                }, {
                    mRootVIew?.run {
                        if (it.cause != null) {
                            showError(it.cause!!.throwException())
                        }
                    }
                }))
    }

    /**
     * Asks the server to delete passwordId on the lock given by lock_id and mac_id; success
     * returns a BaseData<LockInfo> whose sendLockData goes to the view.
     */
    override fun deletePassword(uid: Int, lock_id: Int, mac_id: String, passwordId: Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = DesCbcUtil.encode(key!!, GsonUtils.toJson(DeletePasswordJson(uid, lock_id, mac_id, passwordId)))
        addSubscription(model.deletePassword(uid, json)
                .subscribe({
                    mRootVIew?.run {
                        //解密
                        val data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(data)) {
                            if (!data.contains("statusCode")) {
                                lastLogin()
                            }
                            // The delete reply wraps LockInfo in BaseData, so this type must match
                            // it or sendLockData cannot be read.
                            val beanType = object : TypeToken<BaseBean<BaseData<LockInfo>>>() {}.type
                            val baseBean = GsonUtils.fromJson<BaseBean<BaseData<LockInfo>>>(data, beanType)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    // Inside run the receiver is the view, so this one-argument
                                    // call reaches the view's deletePassword and not the
                                    // four-argument presenter method.
                                    deletePassword(baseBean.data.sendLockData)
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }
                        LogUtil.i("api", data)
                    }
                }, {
                    mRootVIew?.run {
                        if (it.cause != null) {
                            showError(it.cause!!.throwException())
                        }
                    }
                }))
    }

    /**
     * Sends the same DeletePasswordJson fields as deletePassword, with password_id, to the model's
     * deleteCallback call; a successful reply's String data goes to showSuccess.
     */
    override fun deleteCallback(uid: Int, lock_id: Int, mac_id: String, password_id: Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val json = DesCbcUtil.encode(key!!, GsonUtils.toJson(DeletePasswordJson(uid, lock_id, mac_id, password_id)))
        LogUtil.i("api", "data = " + GsonUtils.toJson(DeletePasswordJson(uid, lock_id, mac_id, password_id)))
        addSubscription(model.deleteCallback(uid, json)
                .subscribe({

                    mRootVIew?.run {
                        //解密
                        val data = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(data)) {
                            if (!data.contains("statusCode")) {
                                lastLogin()
                            }
                            // Same reply shape as getLimitePswd, so data is read as a plain
                            // String.
                            val beanType = object : TypeToken<BaseBean<String>>() {}.type
                            val baseBean = GsonUtils.fromJson<BaseBean<String>>(data, beanType)
                            if (baseBean.statusCode == 200) {
                                if (baseBean.errno == StatusCode.API_SUCCESS) {
                                    showSuccess(baseBean.data)
                                } else {
                                    showError(baseBean.errmsg)
                                }
                            } else {
                                showError("服务器出错！")
                            }
                        } else {
                            lastLogin()
                        }
                        LogUtil.i("api", data)
                    }
                }, {
                    mRootVIew?.run {
                        if (it.cause != null) {
                            showError(it.cause!!.throwException())
                        }
                    }
                }))
    }
}
