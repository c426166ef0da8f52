/*
 * Drives the card flow for a lock: reading card data for a uid, checking a card number, issuing a
 * card and registering a passenger against it. Every method follows one pipeline: serialize a
 * payload, DES-encrypt it with the key from UserPreference, and send it with the uid through the
 * lazily built NfcModel. The reply is then hex-decoded, decrypted with that same key and parsed
 * into a BaseBean. A reply passes only when statusCode is 200 and errno equals API_SUCCESS;
 * otherwise the view gets errmsg or a fixed message, and an empty or statusCode-less reply calls
 * lastLogin. The caller's order value never travels in a payload; it is kept in the closure and
 * handed back to the view with the reply.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.json.AddPassenger1Json
import com.aldara.hotel.bean.json.IsOutJson
import com.aldara.hotel.bean.json.OnlyUidJson
import com.aldara.hotel.bean.json.SendCardJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.NfcModel
import com.aldara.hotel.mvp.view.NfcView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class NfcPresenter : BasePresenter<NfcView.View>(), NfcView.Presenter {
    /**
     * Created on first use and shared by all four requests.
     */
    val model by lazy { NfcModel() }
    /**
     * Sends only the uid, wrapped as OnlyUidJson, and passes the parsed NfcBean to handleData.
     */
    override fun readCard(uid: Int) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val onlyUidJson = OnlyUidJson(uid)
        val gsonToJson = GsonUtils.toJson(onlyUidJson)
        val encode = DesCbcUtil.encode(key!!, gsonToJson)
        val subscribe = model.readCard(uid, encode).subscribe({
            // Runs only while a view is attached; a reply arriving after detach is ignored.
            mRootVIew?.run {
                val result = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                if (!Util.isEmpty(result)) {
                    // A missing statusCode calls lastLogin, yet the same text is still parsed
                    // below, so both lastLogin and a parse outcome can reach the view.
                    if (!result!!.contains("statusCode")) {
                        lastLogin()
                    }
                    val bean = GsonUtils.fromJson<BaseBean<NfcBean>>(result,
                        object : TypeToken<BaseBean<NfcBean>>() {}.type)
                    // Example: statusCode 200 with errno API_SUCCESS goes to handleData; 200 with
                    // any other errno shows errmsg; 401 or 500 shows the fixed message.
                    if (bean.statusCode == 200) {
                        if (bean.errno == StatusCode.API_SUCCESS) {
                            handleData(bean.data)
                        } else {
                            showError(bean.errmsg)
                        }
                    } else {
                        showError("\u670d\u52a1\u5668\u51fa\u9519\uff01")
                    }
                } else {
                    lastLogin()
                }
                // Logged after the branches, so empty and failing replies are logged too.
                LogUtil.i("api", result)
            }
        }, {
            mRootVIew?.run {
                // A throwable without a cause is dropped silently; only the cause is passed to
                // throwException.
                if (it.cause != null) {
                    showError(throwException(it.cause!!))
                }
            }
        })
        addSubscription(subscribe)
    }

    /**
     * Sends uid and card number and passes the reply's String data to cardType.
     */
    override fun isOut(uid: Int, card_num: String) {
        checkViewAttached()
        val isOutJson = IsOutJson(uid, card_num)
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        val gsonToJson = GsonUtils.toJson(isOutJson)
        val encode = DesCbcUtil.encode(key!!, gsonToJson)

        // The reply is hex text; it is turned into bytes before decryption with the same key.
        val subscribe = model.isOut(uid, encode).subscribe({
            mRootVIew?.run {
                val result = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                if (!Util.isEmpty(result)) {
                    if (!result!!.contains("statusCode")) {
                        lastLogin()
                    }
                    val bean = GsonUtils.fromJson<BaseBean<String>>(result,
                        object : TypeToken<BaseBean<String>>() {}.type)
                    if (bean.statusCode == 200) {
                        if (bean.errno == StatusCode.API_SUCCESS) {
                            cardType(bean.data)
                        } else {
                            showError(bean.errmsg)
                        }
                    } else {
                        showError("\u670d\u52a1\u5668\u51fa\u9519\uff01")
                    }
                } else {
                    lastLogin()
                }
                LogUtil.i("api", result)
            }
        }, {
            mRootVIew?.run {
                if (it.cause != null) {
                    showError(throwException(it.cause!!))
                }
            }
        })
        addSubscription(subscribe)
    }

    /**
     * Issues a card; the NfcBean in the reply is handed to writeData together with order.
     */
    override fun sendCard(
        uid: Int,
        endtime: Int,
        is_check: Int,
        lock_id: Int,
        mac_id: String,
        manage_id: Int,
        mobile: String,
        starttime: Int,
        card_num: String,
        order: Int
    ) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        // order is not part of SendCardJson; it is carried only by the closure below.
        val sendCardJson = SendCardJson(
            uid,
            endtime,
            is_check,
            lock_id,
            mac_id,
            manage_id,
            mobile,
            starttime,
            card_num
        )
        val gsonToJson = GsonUtils.toJson(sendCardJson)
        val encode = DesCbcUtil.encode(key!!, gsonToJson)
        // Rebuilds the same payload so the log shows exactly what was encrypted.
        LogUtil.i("api", "json == " + GsonUtils.toJson(
            SendCardJson(
                uid,
                endtime,
                is_check,
                lock_id,
                mac_id,
                manage_id,
                mobile,
                starttime,
                card_num
            )
        ))
        val subscribe = model.sendCard(uid, encode).subscribe({
            mRootVIew?.run {
                val result = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                // The decrypted reply is logged here and again after the branches below.
                LogUtil.i("api", result)
                if (!Util.isEmpty(result)) {
                    if (!result!!.contains("statusCode")) {
                        lastLogin()
                    }
                    val bean = GsonUtils.fromJson<BaseBean<NfcBean>>(result,
                        object : TypeToken<BaseBean<NfcBean>>() {}.type)
                    if (bean.statusCode == 200) {
                        if (bean.errno == StatusCode.API_SUCCESS) {
                            writeData(bean.data, order)
                        } else {
                            showError(bean.errmsg)
                        }
                    } else {
                        showError("\u670d\u52a1\u5668\u51fa\u9519\uff01")
                    }
                } else {
                    lastLogin()
                }
                LogUtil.i("api", result)
            }
        }, {
            mRootVIew?.run {
                if (it.cause != null) {
                    showError(throwException(it.cause!!))
                }
            }
        })
        addSubscription(subscribe)

    }

    /**
     * Registers a passenger for the card; success ignores the reply data and only echoes order
     * back through showOrder.
     */
    override fun addPassenger(
        uid: Int,
        card_num: String,
        endTime: Int,
        isFace: Int,
        is_check: Int,
        lock_id: Int,
        mac_id: String,
        manageId: String,
        manage_uid: Int,
        mobile: String,
        startTime: Int,
        order: Int
    ) {
        checkViewAttached()
        val key = UserPreference.getString(UserPreference.DES_KEY, "")
        // The payload has eleven fields; order stays out, and manageId is sent as a String while
        // manage_uid is an Int.
        val addPassenger1Json = AddPassenger1Json(
            uid,
            card_num,
            endTime,
            isFace,
            is_check,
            lock_id,
            mac_id,
            manageId,
            manage_uid,
            mobile,
            startTime
        )
        val gsonToJson = GsonUtils.toJson(addPassenger1Json)
        val encode = DesCbcUtil.encode(key!!, gsonToJson)
        val subscribe = model.addPassenger(
            uid, encode
        ).subscribe({
            mRootVIew?.run {
                val result = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(it))
                if (!Util.isEmpty(result)) {
                    if (!result!!.contains("statusCode")) {
                        lastLogin()
                    }
                    val bean = GsonUtils.fromJson<BaseBean<String>>(result,
                        object : TypeToken<BaseBean<String>>() {}.type)
                    if (bean.statusCode == 200) {
                        if (bean.errno == StatusCode.API_SUCCESS) {
                            showOrder(order)
                        } else {
                            showError(bean.errmsg)
                        }
                    } else {
                        showError("\u670d\u52a1\u5668\u51fa\u9519\uff01")
                    }
                } else {
                    lastLogin()
                }
                LogUtil.i("api", result)
            }
        }, {
            mRootVIew?.run {
                if (it.cause != null) {
                    showError(throwException(it.cause!!))
                }
            }
        })
        // Hands the subscription to addSubscription, as every method here does.
        addSubscription(subscribe)
    }
}
