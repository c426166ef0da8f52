/*
 * Sends four kinds of account updates through UpdatePasswordNoteModel and reports each outcome to
 * the attached view: a note on a stored password, on a fingerprint, on a card, and a manager's
 * combined credential change. Every method follows the same path. It reads the DES key from
 * UserPreference, serializes a request object with GsonUtils, encrypts the JSON with DesCbcUtil,
 * and passes the ciphertext with the uid to the model. The reply arrives as a hex string, is
 * turned into bytes, decrypted with the same key and parsed as BaseBean<String>. A view must be
 * attached before any call, and each resulting subscription is given to addSubscription.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.ManagerUpdateJson
import com.aldara.hotel.bean.json.UpdateCardNoteJson
import com.aldara.hotel.bean.json.UpdateFingerpritNoteJson
import com.aldara.hotel.bean.json.UpdatePasswordNoteJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.UpdatePasswordNoteModel
import com.aldara.hotel.mvp.view.UpdatePasswordNoteView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.google.gson.reflect.TypeToken

class UpdatePasswordNotePresenter : BasePresenter<UpdatePasswordNoteView.View>(),
        UpdatePasswordNoteView.Presenter {

    /**
     * Built on first access through lazy, so one model instance serves all four requests of this
     * presenter.
     */
    val model: UpdatePasswordNoteModel by lazy { UpdatePasswordNoteModel() }

    /**
     * The uid travels twice: inside the encrypted JSON and as a separate plain argument to the
     * model. password_id picks the password entry whose note is replaced.
     */
    override fun updatePasswordNote(uid: Int, password_id: Int, note: String) {
        // Runs before any key lookup or encryption, so no request is built for a detached view.
        checkViewAttached()
        // The key read here at call time is captured by the success lambda, so the request and its
        // reply are always processed with the same key, even if the stored preference changes
        // meanwhile.
        val key: String = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val json = UpdatePasswordNoteJson(uid, password_id, note)
        val jsonStr = GsonUtils.toJson(json)
        val data: String = DesCbcUtil.encode(key, jsonStr)
        val subscription = model.updatePasswordNote(uid, data)
                .subscribe({
                    // The view may detach while the request is in flight. With mRootVIew null, the
                    // reply is dropped without being decrypted or parsed.
                    mRootVIew?.let { view ->
                        val enStr: String = it
                        // The model emits the ciphertext as hex text, so it is converted to bytes
                        // before DES decryption.
                        val source: String = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(enStr))
                        // A decrypted body lacking the statusCode field calls lastLogin on the
                        // view. The code does not return here, so logging and parsing still run on
                        // that body.
                        if (!source.contains("statusCode"))
                            view.lastLogin()
                        LogUtil.i("api", "data = $source")
                        val baseBean: BaseBean<String> = GsonUtils.fromJson(source, object : TypeToken<BaseBean<String>>() {}.type)
                        // The outcome is decided in two steps. Only statusCode 200 reaches the
                        // errno check, and only errno equal to StatusCode.API_SUCCESS leads to
                        // showSuccess with the data string. A 200 with any other errno passes the
                        // server's errmsg to showError, and any other statusCode shows a fixed
                        // message.
                        when (baseBean.statusCode) {
                            200 -> {
                                when (baseBean.errno) {
                                    StatusCode.API_SUCCESS -> {
                                        view.showSuccess(baseBean.data)
                                    }
                                    else -> {
                                        view.showError(baseBean.errmsg)
                                    }
                                }
                            }
                            else -> {
                                view.showError("服务器出错！")
                            }
                        }
                    }
                }, {
                    // In the error branch only the throwable's cause is used, turned into text by
                    // throwException. A throwable whose cause is null produces no call on the
                    // view.
                    mRootVIew?.let { view ->
                        it.cause?.let { it ->
                            view.showError(throwException(it))
                        }
                    }
                })
        // Without this call the subscription would not be held by the presenter alongside those of
        // the other methods.
        addSubscription(subscription)
    }

    /**
     * Same request and reply handling as updatePasswordNote, but the payload is
     * UpdateFingerpritNoteJson carrying fingerprint_id, sent through model.updateFingerprintNote.
     */
    override fun updateFingerprintNote(uid: Int, fingerprint_id: Int, note: String) {
        checkViewAttached()
        val key: String = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val json = UpdateFingerpritNoteJson(uid, fingerprint_id, note)
        val jsonStr = GsonUtils.toJson(json)
        val data: String = DesCbcUtil.encode(key, jsonStr)
        val subscription = model.updateFingerprintNote(uid, data)
                .subscribe({
                    mRootVIew?.let { view ->
                        val enStr: String = it
                        val source: String = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(enStr))
                        if (!source.contains("statusCode"))
                            view.lastLogin()
                        LogUtil.i("api", "data = $source")
                        val baseBean: BaseBean<String> = GsonUtils.fromJson(source, object : TypeToken<BaseBean<String>>() {}.type)
                        when (baseBean.statusCode) {
                            200 -> {
                                when (baseBean.errno) {
                                    StatusCode.API_SUCCESS -> {
                                        view.showSuccess(baseBean.data)
                                    }
                                    else -> {
                                        view.showError(baseBean.errmsg)
                                    }
                                }
                            }
                            else -> {
                                view.showError("服务器出错！")
                            }
                        }
                    }
                }, {
                    mRootVIew?.let { view ->
                        it.cause?.let { it ->
                            view.showError(throwException(it))
                        }
                    }
                })
        addSubscription(subscription)
    }

    /**
     * Same flow again, with UpdateCardNoteJson carrying card_id and sent through
     * model.updateCardNote.
     */
    override fun updateCardNote(uid: Int, card_id: Int, note: String) {
        checkViewAttached()
        val key: String = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val json = UpdateCardNoteJson(uid, card_id, note)
        val jsonStr = GsonUtils.toJson(json)
        val data: String = DesCbcUtil.encode(key, jsonStr)
        val subscription = model.updateCardNote(uid, data)
                .subscribe({
                    mRootVIew?.let { view ->
                        val enStr: String = it
                        val source: String = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(enStr))
                        if (!source.contains("statusCode"))
                            view.lastLogin()
                        LogUtil.i("api", "data = $source")
                        val baseBean: BaseBean<String> = GsonUtils.fromJson(source, object : TypeToken<BaseBean<String>>() {}.type)
                        when (baseBean.statusCode) {
                            200 -> {
                                when (baseBean.errno) {
                                    StatusCode.API_SUCCESS -> {
                                        view.showSuccess(baseBean.data)
                                    }
                                    else -> {
                                        view.showError(baseBean.errmsg)
                                    }
                                }
                            }
                            else -> {
                                view.showError("服务器出错！")
                            }
                        }
                    }
                }, {
                    mRootVIew?.let { view ->
                        it.cause?.let { it ->
                            view.showError(throwException(it))
                        }
                    }
                })
        addSubscription(subscription)
    }

    /**
     * Sends password, card_num and fingerprint_num together with manager_id in one
     * ManagerUpdateJson. The reply is still parsed as BaseBean<String>, so on success the view
     * receives the data field as a string.
     */
    override fun managerUpdate(uid: Int, password: String, card_num: String, fingerprint_num: String, manager_id: Int) {
        checkViewAttached()
        val key: String = UserPreference.getString(UserPreference.DES_KEY, "")!!
        val json = ManagerUpdateJson(uid, password, card_num, fingerprint_num, manager_id)
        val jsonStr = GsonUtils.toJson(json)
        val data: String = DesCbcUtil.encode(key, jsonStr)
        val subscription = model.managerUpdate(uid, data)
                .subscribe({
                    mRootVIew?.let { view ->
                        val enStr: String = it
                        val source: String = DesCbcUtil.decode(key, ByteTool.hexStringToBytes(enStr))
                        // As in the other methods, a body without statusCode calls lastLogin
                        // before parsing goes on.
                        if (!source.contains("statusCode"))
                            view.lastLogin()
                        LogUtil.i("api", "data = $source")
                        val baseBean: BaseBean<String> = GsonUtils.fromJson(source, object : TypeToken<BaseBean<String>>() {}.type)
                        when (baseBean.statusCode) {
                            200 -> {
                                when (baseBean.errno) {
                                    StatusCode.API_SUCCESS -> {
                                        view.showSuccess(baseBean.data)
                                    }
                                    else -> {
                                        view.showError(baseBean.errmsg)
                                    }
                                }
                            }
                            else -> {
                                view.showError("服务器出错！")
                            }
                        }
                    }
                }, {
                    // Here too, only failures that carry a cause reach showError.
                    mRootVIew?.let { view ->
                        it.cause?.let { it ->
                            view.showError(throwException(it))
                        }
                    }
                })
        addSubscription(subscription)
    }
}
