/*
 * Sends the hotel-lock setting requests (password change, reset, reset callback, server time, and
 * lock note, quantity and image updates) and passes each decoded result to the attached view.
 * Every method follows the same path: read the stored key, serialize a request object with Gson,
 * encrypt it, and subscribe to the matching call on the shared model. The response string is
 * hex-decoded, decrypted with the same key and parsed as a BaseBean<String>. Success data goes to
 * a method-specific view callback, and failures go to showError or lastLogin.
 */
package com.aldara.hotel.mvp.presenter

import android.util.Log

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.json.GetServerTimeJson
import com.aldara.hotel.bean.json.ResetCallBackJson
import com.aldara.hotel.bean.json.ResetJson
import com.aldara.hotel.bean.json.UpdateLockImageJson
import com.aldara.hotel.bean.json.UpdateLockNoteJson
import com.aldara.hotel.bean.json.UpdateLockQuantityJson
import com.aldara.hotel.bean.json.UpdatePswdJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.SettingInfoModel
import com.aldara.hotel.mvp.view.SettingInfoView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

/**
 * Works against the view held by BasePresenter; every callback reaches it through mRootVIew, so
 * results that arrive after the view is gone are dropped.
 */
class SettingPresenter : BasePresenter<SettingInfoView.View>(), SettingInfoView.Presenter {
    /**
     * Created on the first request and then shared by all seven operations, so the presenter holds
     * one model instance for its lifetime.
     */
    val model: SettingInfoModel by lazy {
        SettingInfoModel()
    }
    /**
     * Sends the new password for the given uid and mac_id, then reports the server's data string
     * through showPswdResult.
     */
    override fun updatePswd(uid: Int, mac_id: String, pswd: String) {
        // Runs before the key is read or any request is built, so whatever the base class enforces
        // about the attached view happens before network work starts.
        checkViewAttached()
        // If getString returns null, the !! on the encode line throws synchronously, and no
        // subscription is created.
        val str_key = UserPreference.getString(UserPreference.KEY, "")
        // The uid travels twice: inside the encrypted JSON body and as a plain argument to the
        // model call.
        val json = GsonUtils.toJson(UpdatePswdJson(uid, mac_id, pswd))
        // Request body and the hex response are DES-CBC encrypted with the stored key
        val encode = DesCbcUtil.encode(str_key!!, json)
        // Registering through addSubscription hands the disposable to BasePresenter, which owns
        // its lifetime.
        addSubscription(model.updatePassword(uid, encode)
                .subscribe({
                    // When the view is null the whole block is skipped, including decryption and
                    // logging.
                    mRootVIew?.apply {
                        // The response is expected as a hex string, and it is turned into bytes
                        // before DES-CBC decryption with the same key used for the request.
                        val decode = DesCbcUtil.decode(str_key, ByteTool.hexStringToBytes(it))
                        // An empty decrypted result is treated like an invalid session and sends
                        // the view to lastLogin instead of parsing.
                        if (!Util.isEmpty(decode)) {
                            // A decrypted body without the "statusCode" text triggers lastLogin,
                            // and execution still continues into parsing below.
                            if (!decode.contains("statusCode"))
                                lastLogin()
                            // The anonymous TypeToken subclass keeps the generic String argument
                            // at runtime, so Gson can build BaseBean<String> instead of an untyped
                            // map.
                            val entity: BaseBean<String> = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String>>() {}.type)
                            // Example: statusCode 200 with errno equal to API_SUCCESS calls
                            // showPswdResult(data); statusCode 200 with any other errno shows
                            // errmsg; statusCode 500 shows the fixed server-error text.
                            if (entity.statusCode == 200) {
                                if (entity.errno == StatusCode.API_SUCCESS) showPswdResult(entity.data)
                                else showError(entity.errmsg)
                            } else showError("服务器出错！")
                        } else {
                            lastLogin()
                        }
                        // Logs every decrypted body, whether empty or not, after the view has been
                        // notified.
                        Log.i("api", decode)
                    }
                }, {
                    mRootVIew?.apply {
                        // Only errors that carry a cause reach the view, through throwException's
                        // message; an error without a cause produces no feedback.
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                }))
    }

    /**
     * Asks the server to reset the device for this uid and mac_id; success goes to
     * resetServiceSuccess.
     */
    override fun reset(uid: Int, mac_id: String) {
        checkViewAttached()
        val str_key = UserPreference.getString(UserPreference.KEY, "")
        val json = GsonUtils.toJson(ResetJson(uid, mac_id))
        val encode = DesCbcUtil.encode(str_key!!, json)
        // The request flow is the same as in updatePswd; only the JSON type, the model call and
        // the success callback differ.
        addSubscription(model.reset(uid, encode)
                .subscribe({
                    mRootVIew?.apply {
                        val decode = DesCbcUtil.decode(str_key, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(decode)) {
                            if (!decode.contains("statusCode"))
                                lastLogin()
                            val entity: BaseBean<String> = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String>>() {}.type)
                            if (entity.statusCode == 200) {
                                // The server's data string is passed to the view unchanged, with
                                // no further parsing here.
                                if (entity.errno == StatusCode.API_SUCCESS) resetServiceSuccess(entity.data)
                                else showError(entity.errmsg)
                            } else showError("服务器出错！")
                        } else {
                            lastLogin()
                        }
                        Log.i("api", decode)
                    }
                }, {
                    mRootVIew?.apply {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                }))
    }

    /**
     * Updates the note text of one lock, identified by lock_id, for the user uid.
     */
    override fun updateLockInfo_Note(uid: Int, lock_id: Int, note: String) {
        checkViewAttached()
        val str_key = UserPreference.getString(UserPreference.KEY, "")
        val json = GsonUtils.toJson(UpdateLockNoteJson(uid, lock_id, note))
        val encode = DesCbcUtil.encode(str_key!!, json)
        // Uses a dedicated model endpoint, while the note, quantity and image updates all report
        // success through the same showSuccess callback.
        addSubscription(model.updateLockInfo_Note(uid, encode)
                .subscribe({
                    mRootVIew?.apply {
                        val decode = DesCbcUtil.decode(str_key, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(decode)) {
                            if (!decode.contains("statusCode"))
                                lastLogin()
                            val entity: BaseBean<String> = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String>>() {}.type)
                            if (entity.statusCode == 200) {
                                if (entity.errno == StatusCode.API_SUCCESS) showSuccess(entity.data)
                                else showError(entity.errmsg)
                            } else showError("服务器出错！")
                        } else {
                            lastLogin()
                        }
                        Log.i("api", decode)
                    }
                }, {
                    mRootVIew?.apply {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                }))
    }

    /**
     * Sends a new integer quantity for a lock, and Gson serializes it as a JSON number inside the
     * encrypted body.
     */
    override fun updateLockInfo_Quantity(uid: Int, lock_id: Int, quantity: Int) {
        checkViewAttached()
        val str_key = UserPreference.getString(UserPreference.KEY, "")
        val json = GsonUtils.toJson(UpdateLockQuantityJson(uid, lock_id, quantity))
        val encode = DesCbcUtil.encode(str_key!!, json)
        addSubscription(model.updateLockInfo_Quantity(uid, encode)
                .subscribe({
                    mRootVIew?.apply {
                        val decode = DesCbcUtil.decode(str_key, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(decode)) {
                            if (!decode.contains("statusCode"))
                                lastLogin()
                            val entity: BaseBean<String> = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String>>() {}.type)
                            if (entity.statusCode == 200) {
                                if (entity.errno == StatusCode.API_SUCCESS) showSuccess(entity.data)
                                else showError(entity.errmsg)
                            } else showError("服务器出错！")
                        } else {
                            lastLogin()
                        }
                        Log.i("api", decode)
                    }
                }, {
                    mRootVIew?.apply {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                }))
    }

    /**
     * Sends the image value as a string field, so whatever encoding the caller produced is carried
     * as-is inside the encrypted JSON.
     */
    override fun updateLockInfo_Image(uid: Int, lock_id: Int, image: String) {
        checkViewAttached()
        val str_key = UserPreference.getString(UserPreference.KEY, "")
        val json = GsonUtils.toJson(UpdateLockImageJson(uid, lock_id, image))
        val encode = DesCbcUtil.encode(str_key!!, json)
        addSubscription(model.updateLockInfo_Image(uid, encode)
                .subscribe({
                    mRootVIew?.apply {
                        val decode = DesCbcUtil.decode(str_key, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(decode)) {
                            if (!decode.contains("statusCode"))
                                lastLogin()
                            val entity: BaseBean<String> = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String>>() {}.type)
                            if (entity.statusCode == 200) {
                                if (entity.errno == StatusCode.API_SUCCESS) showSuccess(entity.data)
                                else showError(entity.errmsg)
                            } else showError("服务器出错！")
                        } else {
                            lastLogin()
                        }
                        Log.i("api", decode)
                    }
                }, {
                    mRootVIew?.apply {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                }))
    }

    /**
     * Reports a completed reset back to the server; it logs before checkViewAttached, so the log
     * line appears even if that check throws.
     */
    override fun callbackReset(uid: Int, mac_id: String) {
        Log.i("api", "重置回调！")
        checkViewAttached()
        val str_key = UserPreference.getString(UserPreference.KEY, "")
        val json = GsonUtils.toJson(ResetCallBackJson(uid, mac_id))
        val encode = DesCbcUtil.encode(str_key!!, json)
        // The response path matches reset, but success goes to showCallBackResult, so the view can
        // tell the callback apart from the reset request itself.
        addSubscription(model.callbackReset(uid, encode)
                .subscribe({
                    mRootVIew?.apply {
                        val decode = DesCbcUtil.decode(str_key, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(decode)) {
                            if (!decode.contains("statusCode"))
                                lastLogin()
                            val entity: BaseBean<String> = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String>>() {}.type)
                            if (entity.statusCode == 200) {
                                if (entity.errno == StatusCode.API_SUCCESS) showCallBackResult(entity.data)
                                else showError(entity.errmsg)
                            } else showError("服务器出错！")
                        } else {
                            lastLogin()
                        }
                        Log.i("api", decode)
                    }
                }, {
                    mRootVIew?.apply {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                }))
    }

    /**
     * Requests the server's time for this uid and mac_id through the same encrypted flow.
     */
    override fun getServerTime(uid: Int, mac_id: String) {
        Log.i("api", "重置回调！")
        checkViewAttached()
        val str_key = UserPreference.getString(UserPreference.KEY, "")
        val json = GsonUtils.toJson(GetServerTimeJson(uid, mac_id))
        val encode = DesCbcUtil.encode(str_key!!, json)
        addSubscription(model.getServerTime(uid, encode)
                .subscribe({
                    mRootVIew?.apply {
                        val decode = DesCbcUtil.decode(str_key, ByteTool.hexStringToBytes(it))
                        if (!Util.isEmpty(decode)) {
                            if (!decode.contains("statusCode"))
                                lastLogin()
                            val entity: BaseBean<String> = GsonUtils.fromJson(decode, object : TypeToken<BaseBean<String>>() {}.type)
                            if (entity.statusCode == 200) {
                                // The time arrives as BaseBean's String data, and it is handed to
                                // showServerTime without conversion, so the view is responsible
                                // for parsing its format.
                                if (entity.errno == StatusCode.API_SUCCESS) showServerTime(entity.data)
                                else showError(entity.errmsg)
                            } else showError("服务器出错！")
                        } else {
                            lastLogin()
                        }
                        Log.i("api", decode)
                    }
                }, {
                    // Handling of transport errors is identical across all seven methods.
                    mRootVIew?.apply {
                        if (it.cause != null) {
                            showError(throwException(it.cause!!))
                        }
                    }
                }))
    }
}
