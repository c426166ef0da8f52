/*
 * Sends a user's profile changes (verification email request, email change with code, avatar,
 * nickname, sex) to the server and reports each result to the attached view. Every public method
 * follows one pipeline: read the stored DES key, serialize a request object to JSON, encrypt it
 * with DesCbcUtil, and pass the result to an EmailModel call. The response string is turned from
 * hex into bytes, decrypted with the same key, parsed as a BaseBean, and mapped to a success
 * callback, a server message, a generic error or lastLogin. Subscriptions are registered through
 * addSubscription so the base presenter owns their lifetime.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.SendEmailJson
import com.aldara.hotel.bean.json.UpdateAvatarJson
import com.aldara.hotel.bean.json.UpdateEmailJson
import com.aldara.hotel.bean.json.UpdateNameJson
import com.aldara.hotel.bean.json.UpdateSexJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.EmailModel
import com.aldara.hotel.mvp.view.EmailView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/**
 * Implements the EmailView contract; the view reference mRootVIew comes from BasePresenter and may
 * be null by the time a response arrives, so every callback is guarded with let.
 */
class EmailPresenter : BasePresenter<EmailView.View>(), EmailView.Presenter {
    /**
     * Created on first use and then shared by all five requests, so the presenter holds a single
     * model instance.
     */
    val model by lazy { EmailModel() }
    /**
     * Asks the server to send a message to the given address; on success the view receives
     * sendSuccess rather than updateSuccess.
     */
    override fun sendEmail(uid: Int, mail: String) {
        // Runs before the key is read or any request is built, so all base-class checks happen
        // first.
        checkViewAttached()
        // The same key is used twice, once to encrypt this request and once to decrypt its
        // response, so it is captured here and closed over by the success callback.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        // The payload is the JSON of SendEmailJson encrypted as a whole; the !! throws if the
        // preference lookup returns null, before anything is sent.
        val encrypedBean = DesCbcUtil.encode(
            desKey!!, GsonUtils.toJson(
                SendEmailJson(
                    uid = uid,
                    email = mail
                )
            )
        )
        // The returned subscription is handed to the base class instead of being kept here.
        addSubscription(
            model.sendMail(uid, encrypedBean)
                .subscribe({ result ->
                    mRootVIew?.let {
                        // The response is expected as a hex string; it is turned into bytes before
                        // DES decryption with the key read above.
                        val json = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                        // An empty decrypted body goes to the else branch and triggers lastLogin
                        // with no parsing.
                        if (!Util.isEmpty(json)) {
                            // A body without the text statusCode calls lastLogin, but parsing
                            // below still runs on that same body.
                            if (!json.contains("statusCode")) {
                                it.lastLogin()
                            }

                            // Parsed as BaseBean<String>, so data is expected to be a string; only
                            // statusCode, errno and errmsg are read.
                            val data =
                                GsonUtils.fromJson<BaseBean<*>>(
                                    json,
                                    object : TypeToken<BaseBean<String>>() {}.type
                                )
                            // Two checks in order: statusCode 200 with errno equal to API_SUCCESS
                            // gives sendSuccess; statusCode 200 with another errno shows the
                            // server's errmsg; any other statusCode, for example 500, shows the
                            // fixed message below.
                            if (data.statusCode == 200) {
                                if (data.errno == StatusCode.API_SUCCESS) {
                                    it.sendSuccess()
                                } else {
                                    it.showError(data.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            // Reached when decryption returns an empty string.
                            it.lastLogin()
                        }
                        // Logs the decrypted body under the tag api on every path, including the
                        // empty one.
                        Log.i("api", json)
                    }
                }, { e ->
                    mRootVIew?.let {
                        // Only errors that carry a cause reach the view, translated by
                        // throwException; an error with a null cause produces no view call.
                        if (e.cause != null)
                            it.showError(throwException(e.cause!!))
                    }
                })
        )
    }

    /**
     * Sends the new address together with the code the user entered; success is reported through
     * updateSuccess.
     */
    override fun updateEmail(uid: Int, mail: String, code: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val encrypedBean = DesCbcUtil.encode(
            desKey!!, GsonUtils.toJson(
                UpdateEmailJson(
                    uid = uid,
                    email = mail,
                    code = code
                )
            )
        )
        // Response handling matches sendEmail except for the success callback.
        addSubscription(
            model.updateMail(uid, encrypedBean)
                .subscribe({ result ->
                    mRootVIew?.let {
                        val json = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                        if (!Util.isEmpty(json)) {
                            if (!json.contains("statusCode")) {
                                it.lastLogin()
                            }

                            val data =
                                GsonUtils.fromJson<BaseBean<*>>(
                                    json,
                                    object : TypeToken<BaseBean<String>>() {}.type
                                )
                            if (data.statusCode == 200) {
                                if (data.errno == StatusCode.API_SUCCESS) {
                                    it.updateSuccess()
                                } else {
                                    it.showError(data.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        Log.i("api", json)
                    }
                }, { e ->
                    mRootVIew?.let {
                        if (e.cause != null)
                            it.showError(throwException(e.cause!!))
                    }
                })
        )
    }

    /**
     * Builds UpdateAvatarJson from positional arguments, in the order uid then avatar; the rest
     * follows the shared pipeline.
     */
    override fun updateAvatar(uid: Int, avatar: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val encrypedBean = DesCbcUtil.encode(
            desKey!!, GsonUtils.toJson(
                UpdateAvatarJson(
                    uid,
                    avatar
                )
            )
        )
        // Sent through the model's updateMail call, with the encrypted avatar payload as the body.
        addSubscription(
            model.updateMail(uid, encrypedBean)
                .subscribe({ result ->
                    mRootVIew?.let {
                        val json = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                        if (!Util.isEmpty(json)) {
                            if (!json.contains("statusCode")) {
                                it.lastLogin()
                            }

                            val data =
                                GsonUtils.fromJson<BaseBean<*>>(
                                    json,
                                    object : TypeToken<BaseBean<String>>() {}.type
                                )
                            if (data.statusCode == 200) {
                                if (data.errno == StatusCode.API_SUCCESS) {
                                    it.updateSuccess()
                                } else {
                                    it.showError(data.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        Log.i("api", json)
                    }
                }, { e ->
                    mRootVIew?.let {
                        if (e.cause != null)
                            it.showError(throwException(e.cause!!))
                    }
                })
        )
    }

    /**
     * Sends the new nickname; the result handling and callbacks match updateEmail.
     */
    override fun updateName(uid: Int, nickname: String) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val encrypedBean = DesCbcUtil.encode(
            desKey!!, GsonUtils.toJson(
                UpdateNameJson(
                    uid = uid,
                    nickname = nickname
                )
            )
        )
        addSubscription(
            model.updateMail(uid, encrypedBean)
                .subscribe({ result ->
                    mRootVIew?.let {
                        val json = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                        if (!Util.isEmpty(json)) {
                            if (!json.contains("statusCode")) {
                                it.lastLogin()
                            }

                            val data =
                                GsonUtils.fromJson<BaseBean<*>>(
                                    json,
                                    object : TypeToken<BaseBean<String>>() {}.type
                                )
                            if (data.statusCode == 200) {
                                if (data.errno == StatusCode.API_SUCCESS) {
                                    it.updateSuccess()
                                } else {
                                    it.showError(data.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        Log.i("api", json)
                    }
                }, { e ->
                    mRootVIew?.let {
                        if (e.cause != null)
                            it.showError(throwException(e.cause!!))
                    }
                })
        )
    }

    /**
     * sex is passed as an Int and serialized unchanged into UpdateSexJson.
     */
    override fun updateSex(uid: Int, sex: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")
        val encrypedBean = DesCbcUtil.encode(
            desKey!!, GsonUtils.toJson(
                UpdateSexJson(
                    uid = uid,
                    sex = sex
                )
            )
        )
        // Uses the same model call and response mapping as the other update methods, so success
        // ends in updateSuccess.
        addSubscription(
            model.updateMail(uid, encrypedBean)
                .subscribe({ result ->
                    mRootVIew?.let {
                        val json = DesCbcUtil.decode(desKey, ByteTool.hexStringToBytes(result))
                        if (!Util.isEmpty(json)) {
                            if (!json.contains("statusCode")) {
                                it.lastLogin()
                            }

                            val data =
                                GsonUtils.fromJson<BaseBean<*>>(
                                    json,
                                    object : TypeToken<BaseBean<String>>() {}.type
                                )
                            if (data.statusCode == 200) {
                                if (data.errno == StatusCode.API_SUCCESS) {
                                    it.updateSuccess()
                                } else {
                                    it.showError(data.errmsg)
                                }
                            } else {
                                it.showError("服务器出错！")
                            }
                        } else {
                            it.lastLogin()
                        }
                        // As in the other methods, the body is logged after the view callback has
                        // run.
                        Log.i("api", json)
                    }
                }, { e ->
                    mRootVIew?.let {
                        if (e.cause != null)
                            // throwException receives the cause, not the outer error e, so the
                            // message shown comes from the underlying exception.
                            it.showError(throwException(e.cause!!))
                    }
                })
        )
    }

}
