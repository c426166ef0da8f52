/*
 * Sends card requests for a user and turns the server's replies into calls on the attached view.
 * Each public method builds a small request object, serialises it to JSON, encrypts it with
 * DesCbcUtil under the DES key stored in UserPreference, and passes the user id plus that
 * ciphertext to EncryptModel. The reply arrives as hex text, which is converted to bytes,
 * decrypted with the same key and parsed into a BaseBean. Its data then goes to encrypt,
 * showSuccess or handleData. Every subscription is handed to addSubscription, and every callback
 * is skipped when no view is attached.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log
import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.EncryptBean
import com.aldara.hotel.bean.NfcBean
import com.aldara.hotel.bean.json.EncryptionCallbackJson
import com.aldara.hotel.bean.json.EncryptionJson
import com.aldara.hotel.bean.json.OnlyUidJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.EncryptModel
import com.aldara.hotel.mvp.view.EncryptView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/**
 * The view reference mRootVIew comes from BasePresenter and may be null, which is why every
 * success and error callback runs inside ?.apply.
 */
class EncryptPresenter : BasePresenter<EncryptView.View>(), EncryptView.Presenter {

    //    model延时加载
    private val model by lazy {
        // Because of by lazy, EncryptModel is only built when the first request is sent.
        EncryptModel()
    }

    /**
     * Requests card encryption with uid, card_num and mobile, and passes the EncryptBean from a
     * successful reply to the view's encrypt. It builds the request without calling
     * checkViewAttached first.
     */
    override fun sendCardEncryption(uid: Int, card_num: String, mobile: String) {
        // The key is read once and captured by the success callback, so the reply is decrypted
        // with the same key that encrypted this request.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        // The whole EncryptionJson body is encrypted. Only uid also travels to the model in the
        // clear.
        val encodeStr = DesCbcUtil.encode(
            desKey!!, GsonUtils.toJson(
                EncryptionJson(
                    uid,
                    card_num,
                    mobile
                )
            )
        )
        // The first lambda receives the server reply `it` as hex text, and the second receives the
        // failure.
        val disposable = model.sendCardEncryption(uid, encodeStr)
            .subscribe({
                mRootVIew?.apply {
                    // The reply is converted from hex to raw bytes, because DesCbcUtil.decode
                    // works on bytes.
                    val bfObj = ByteTool.hexStringToBytes(it)
                    val json = DesCbcUtil.decode(desKey, bfObj)
                    // An empty decryption result goes to lastLogin rather than to showError.
                    if (!Util.isEmpty(json)) {
                        // A decrypted body without a statusCode key also calls lastLogin.
                        if (!json!!.contains("statusCode")) lastLogin()
                        // The anonymous TypeToken subclass keeps the generic argument at runtime,
                        // so Gson builds data as an EncryptBean rather than a plain map.
                        val type = object : TypeToken<BaseBean<EncryptBean>>() {}.type
                        val itemsBean: BaseBean<EncryptBean> = GsonUtils.fromJson(json, type)
                        // Success needs two checks: statusCode must be 200 and errno must equal
                        // StatusCode.API_SUCCESS. A 200 with any other errno shows the server's
                        // errmsg, and any other statusCode shows the fixed message.
                        if (itemsBean.statusCode == 200) {
                            if (itemsBean.errno == StatusCode.API_SUCCESS) {
                                encrypt(itemsBean.data)
                            } else {
                                showError(itemsBean.errmsg)
                            }
                        } else {
                            showError("服务器出错！")
                        }
                    } else {
                        lastLogin()
                    }
                    // The decrypted reply is logged under the "api" tag after the view has been
                    // updated.
                    Log.i("api", json!!)
                }
            }, { e ->
                mRootVIew?.apply {
                    // Only failures that carry a cause reach showError. A throwable whose cause is
                    // null produces no view update.
                    if (e.cause != null) {
                        showError(e.cause!!.throwException())
                    }
                }
            })
        // The disposable is handed to BasePresenter through addSubscription, and this presenter
        // keeps no reference of its own.
        addSubscription(disposable)
    }

    /**
     * Sends uid and card_num in EncryptionCallbackJson. The reply's data is a plain String, which
     * goes to showSuccess.
     */
    override fun sendCardEncryptionSyntony(uid: Int, card_num: String) {
        // Runs before the key is read or any request is built.
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val encodeStr = DesCbcUtil.encode(
            desKey!!, GsonUtils.toJson(
                EncryptionCallbackJson(
                    uid,
                    card_num
                )
            )
        )
        val disposable = model.sendCardEncryptionSyntony(uid, encodeStr)
            .subscribe({
                mRootVIew?.apply {
                    val bfObj = ByteTool.hexStringToBytes(it)
                    val json = DesCbcUtil.decode(desKey, bfObj)
                    if (!Util.isEmpty(json)) {
                        if (!json!!.contains("statusCode")) lastLogin()
                        // The payload here is a bare String, so the TypeToken names
                        // BaseBean<String>.
                        val type = object : TypeToken<BaseBean<String>>() {}.type
                        val itemsBean: BaseBean<String> = GsonUtils.fromJson(json, type)
                        if (itemsBean.statusCode == 200) {
                            if (itemsBean.errno == StatusCode.API_SUCCESS) {
                                showSuccess(itemsBean.data)
                            } else {
                                showError(itemsBean.errmsg)
                            }
                        } else {
                            showError("服务器出错！")
                        }
                    } else {
                        lastLogin()
                    }
                    LogUtil.i("api", json!!)
                }
            }, { e ->
                mRootVIew?.apply {
                    if (e.cause != null) {
                        showError(e.cause!!.throwException())
                    }
                }
            })
        addSubscription(disposable)
    }

    /**
     * Reads card data by sending only the uid in OnlyUidJson. The NfcBean from a successful reply
     * goes to handleData.
     */
    override fun readCard(uid: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val encodeStr = DesCbcUtil.encode(
            desKey!!, GsonUtils.toJson(
                OnlyUidJson(uid)
            )
        )
        val disposable = model.readCard(uid, encodeStr)
            .subscribe({
                mRootVIew?.apply {
                    val bfObj = ByteTool.hexStringToBytes(it)
                    val json = DesCbcUtil.decode(desKey, bfObj)
                    if (!Util.isEmpty(json)) {
                        if (!json!!.contains("statusCode")) lastLogin()
                        // Parses data as an NfcBean. The status checks that follow are the same as
                        // in the other methods.
                        val type = object : TypeToken<BaseBean<NfcBean>>() {}.type
                        val itemsBean: BaseBean<NfcBean> = GsonUtils.fromJson(json, type)
                        if (itemsBean.statusCode == 200) {
                            if (itemsBean.errno == StatusCode.API_SUCCESS) {
                                handleData(itemsBean.data)
                            } else {
                                showError(itemsBean.errmsg)
                            }
                        } else {
                            showError("服务器出错！")
                        }
                    } else {
                        lastLogin()
                    }
                    LogUtil.i("api", json!!)
                }
            }, { e ->
                mRootVIew?.apply {
                    if (e.cause != null) {
                        showError(e.cause!!.throwException())
                    }
                }
            })
        addSubscription(disposable)
    }

    /**
     * The request body is OnlyUidJson(uid). The reply is parsed as an EncryptBean and passed to
     * encrypt, the same view callback that sendCardEncryption uses.
     */
    override fun sendCardDecode(uid: Int, card_num: String, mobile: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val encodeStr = DesCbcUtil.encode(
            desKey!!, GsonUtils.toJson(
                OnlyUidJson(uid)
            )
        )
        val disposable = model.sendCardDecode(uid, encodeStr)
            .subscribe({
                mRootVIew?.apply {
                    val bfObj = ByteTool.hexStringToBytes(it)
                    val json = DesCbcUtil.decode(desKey, bfObj)
                    if (!Util.isEmpty(json)) {
                        if (!json!!.contains("statusCode")) lastLogin()
                        val type = object : TypeToken<BaseBean<EncryptBean>>() {}.type
                        val itemsBean: BaseBean<EncryptBean> = GsonUtils.fromJson(json, type)
                        if (itemsBean.statusCode == 200) {
                            if (itemsBean.errno == StatusCode.API_SUCCESS) {
                                encrypt(itemsBean.data)
                            } else {
                                showError(itemsBean.errmsg)
                            }
                        } else {
                            showError("服务器出错！")
                        }
                    } else {
                        lastLogin()
                    }
                    LogUtil.i("api", json!!)
                }
            }, { e ->
                mRootVIew?.apply {
                    if (e.cause != null) {
                        showError(e.cause!!.throwException())
                    }
                }
            })
        addSubscription(disposable)
    }

    /**
     * Sends only uid. As in sendCardEncryptionSyntony, the reply's String data goes to
     * showSuccess.
     */
    override fun sendCardDecodeSyntony(uid: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val encodeStr = DesCbcUtil.encode(
            desKey!!, GsonUtils.toJson(
                OnlyUidJson(uid)
            )
        )
        val disposable = model.sendCardDecodeSyntony(uid, encodeStr)
            .subscribe({
                mRootVIew?.apply {
                    val bfObj = ByteTool.hexStringToBytes(it)
                    val json = DesCbcUtil.decode(desKey, bfObj)
                    if (!Util.isEmpty(json)) {
                        if (!json!!.contains("statusCode")) lastLogin()
                        val type = object : TypeToken<BaseBean<String>>() {}.type
                        val itemsBean: BaseBean<String> = GsonUtils.fromJson(json, type)
                        if (itemsBean.statusCode == 200) {
                            if (itemsBean.errno == StatusCode.API_SUCCESS) {
                                showSuccess(itemsBean.data)
                            } else {
                                showError(itemsBean.errmsg)
                            }
                        } else {
                            showError("服务器出错！")
                        }
                    } else {
                        lastLogin()
                    }
                    LogUtil.i("api", json!!)
                }
            }, { e ->
                mRootVIew?.apply {
                    if (e.cause != null) {
                        showError(e.cause!!.throwException())
                    }
                }
            })
        addSubscription(disposable)
    }
}
