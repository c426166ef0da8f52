/*
 * Loads the renewal options for a lock and requests payment for a chosen renewal. Both methods
 * take the same path: they read the DES key from UserPreference and encrypt a JSON request with
 * it. ReNewModel sends that request together with the uid. The hex reply is decrypted with the
 * same key, parsed as a BaseBean and passed to the view. An empty reply, or one without a
 * statusCode field, makes the view call lastLogin. Each Disposable goes to addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.PayBean
import com.aldara.hotel.bean.ReNewBean
import com.aldara.hotel.bean.json.GetListJson
import com.aldara.hotel.bean.json.GetPayJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.ReNewModel
import com.aldara.hotel.mvp.view.ReNewView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.Disposable

class ReNewPresenter : BasePresenter<ReNewView.View>(), ReNewView.Presenter {

    val model by lazy {
        ReNewModel()
    }

    override fun getList(uid: Int, lock_id: Int, manage_id: Int) {
        // Falls back to an empty string when no key is stored. Holding it in a local keeps the
        // response decrypted with the same key that encrypted the request.
        val des = UserPreference.getString(UserPreference.DES_KEY,"")
        val json = DesCbcUtil.encode(des!!, GsonUtils.toJson(GetListJson(uid, lock_id, manage_id)))
        // The uid is passed both inside the encrypted body and as a separate argument to the
        // model.
        val disposable: Disposable = model.getList(uid, json)
                .subscribe({ result ->
                    mRootVIew?.let {
                        // Shadows the outer json: here it holds the decrypted reply text, not the
                        // encrypted request.
                        val json = DesCbcUtil.decode(des, ByteTool.hexStringToBytes(result))
                        LogUtil.i("api", "+++++++" + json)
                        // An empty decrypted reply skips parsing entirely and goes straight to
                        // lastLogin.
                        if (!Util.isEmpty(json)) {
                            // A reply without a status code means the session is no longer valid
                            if (!json.contains("statusCode")) {
                                // Parsing below still runs after this call on the same text.
                                it.lastLogin()
                            }
                            // The anonymous TypeToken keeps the List<ReNewBean> type argument at
                            // runtime, so Gson builds ReNewBean elements.
                            val response = GsonUtils.fromJson<BaseBean<List<ReNewBean>>>(json, object : TypeToken<BaseBean<List<ReNewBean>>>() {}.type)

                            // Same two-level check as login: statusCode 200 first, then errno
                            // against API_SUCCESS before the list is shown.
                            if (response.statusCode == 200) {
                                if (response.errno == StatusCode.API_SUCCESS) {
                                    it.showList(response.data)
                                } else {
                                    it.showError(response.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        // Logs the decrypted reply a second time, without the prefix, whichever
                        // branch ran.
                        LogUtil.i("api", json)
                    }
                }, { error ->
                    mRootVIew?.let {
                        if (null != error.cause)
                            // Only failures with a non-null cause reach the view, turned into text
                            // by throwException.
                            it.showError(throwException(error.cause!!))
                    }
                })

        addSubscription(disposable)
    }

    /**
     * Unlike getList, the lock, manage and renew ids arrive as strings; all of them and num go
     * into GetPayJson.
     */
    override fun getPay(uid: Int, lock_id: String, manage_id: String, renew_id: String, num: Int) {
        val des = UserPreference.getString(UserPreference.DES_KEY,"")
        val json = DesCbcUtil.encode(des!!, GsonUtils.toJson(GetPayJson(uid, lock_id, manage_id, renew_id, num)))
        val disposable: Disposable = model.getPay(uid, json)
                .subscribe({ result ->
                    mRootVIew?.let {
                        // Same decrypt step as getList, using the key captured at the start of
                        // this call.
                        val json = DesCbcUtil.decode(des, ByteTool.hexStringToBytes(result))
                        LogUtil.i("api", "+++++++" + json)
                        if (!Util.isEmpty(json)) {
                            if (!json.contains("statusCode")) {
                                it.lastLogin()
                            }
                            // Parsed as a single PayBean rather than a list.
                            val response = GsonUtils.fromJson<BaseBean<PayBean>>(json, object : TypeToken<BaseBean<PayBean>>() {}.type)

                            if (response.statusCode == 200) {
                                if (response.errno == StatusCode.API_SUCCESS) {
                                    // Only reached when statusCode is 200 and errno equals
                                    // API_SUCCESS.
                                    it.showPay(response.data)
                                } else {
                                    it.showError(response.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        LogUtil.i("api", json)
                    }
                }, { error ->
                    mRootVIew?.let {
                        if (null != error.cause)
                            it.showError(throwException(error.cause!!))
                    }
                })

        // Registered like the other requests so the base presenter holds every active
        // subscription.
        addSubscription(disposable)
    }
}
